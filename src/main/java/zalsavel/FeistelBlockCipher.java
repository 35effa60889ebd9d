/*
 * Runs a keyed Feistel network over one 64-bit block held as two ints, with a four-table round
 * function, and writes the result into out.
 */
package zalsavel;

public class FeistelBlockCipher
{
	 public static void processBlock(int x_1, int x_0, boolean forEncryption, int roundcount, int[] rounds, int[][] substTable, int[] out) {
	        if (!forEncryption){
	            // Reversing the round keys in place lets the same loop decrypt; the second
	            // reversal below restores the caller's array.
	            reverseWords(rounds);
	        }
	        for(int i=0 ; i < roundcount ; i++){
	            int tmp = rounds[i] ^ x_1;
	            // Round function: (S0[a] + S1[b] XOR S2[c]) + S3[d] over the four bytes of tmp,
	            // with int addition wrapping on overflow.
	            x_1 = x_0 ^ (substTable[0][tmp>>>24] + substTable[1][(tmp>>>16)&0xFF] ^
	                    substTable[2][(tmp>>>8)&0xFF]) + substTable[3][tmp&0xFF];
	            x_0 = tmp;
	        }
	        x_1 ^= rounds[rounds.length-2];
	        x_0 ^= rounds[rounds.length-1];
	        if (!forEncryption){
	            reverseWords(rounds);
	        }
	        out[0] = x_0;
	        out[1] = x_1;
	    }

	    private static void reverseWords(int[] input){
	        for(int i=0 ; i < input.length/2 ; i++){
	            int tmp = input[i];
	            input[i] = input[input.length - i - 1]; 
	            input[input.length - i - 1] = tmp;
	        }
	    }
}
