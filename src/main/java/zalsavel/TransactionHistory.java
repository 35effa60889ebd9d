/*
 * Fetches a user's transactions on a background thread and reports only those not seen before.
 * Seen transaction ids are kept in preferences under "Transaction" as one comma-separated string.
 * fetchTransactions builds a listener and hands it, with a main-looper handler, to a fetcher
 * thread. The listener filters the returned list against the stored ids, extends the stored
 * string, and passes the new entries to resultListener.
 */
package zalsavel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adscendmedia.sdk.rest.model.Offer;
import com.adscendmedia.sdk.rest.model.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TransactionHistory {
  private static Map<String, Offer> offerCache = null;

  public static void fetchTransactions(final Context c, String uid, String token,
                                       String subid, final ResultListener resultListener) {
    AdscendResponseListener listener = new AdscendResponseListener() {
      @Override
      public void onSuccess(int code, Object data) {
        // A 204 result calls nothing, so resultListener gets no callback in that case.
        if (code == 204) {

        } else {
          ArrayList<Transaction> storeApiList = (ArrayList) data;
          final ArrayList<Map<String, String>> list = new ArrayList();
          if (data != null) {
            StringBuilder sb = new StringBuilder();
            // Kept across transactions: an id list without entries leaves the last result in place
            boolean flag = false;
            for (Transaction offer : storeApiList) {
              // The stored ids are reloaded on each pass, so ids saved earlier in this same loop
              // count as seen.
              String arr = PreferencesUtil.loadString(c, "Transaction");
              if (arr.isEmpty()){
                sb.append(offer.transactionId);
              }else{
                sb.append("," + offer.transactionId);
              }
              Map map = new HashMap();
              String[] id = arr.split(",");
              // To set the string as a key value pair...
              if (arr.isEmpty()) {
                map.put("OfferName",offer.getOfferName());
                map.put("CurrencyAdjustment",offer.getCurrencyAdjustment());
                PreferencesUtil.saveString(c, "Transaction", sb.toString());
                list.add(map);
              }else{
                if(!arr.isEmpty()){
                  for(String s : id) {
                    // Matching ignores case, so ids that differ only in case count as the same
                    // transaction.
                    if(s.equalsIgnoreCase(offer.transactionId)){
                      flag = true;
                      break;
                    }else{
                      flag = false;
                    }
                  }
                  if(!flag){
                    PreferencesUtil.saveString(c, "Transaction", arr + "," + offer.transactionId);
                    map.put("OfferName",offer.getOfferName());
                    map.put("CurrencyAdjustment",offer.getCurrencyAdjustment());
                    list.add(map);
                  }
                }
              }

            }
          }

          // This is also called when data is null, and then it gets an empty list.
          resultListener.onResults(list);
        }

      }

      @Override
      public void onFailure(int statusCode) {

      }
    };

    AdscendApiClient api = AdscendApiClient.getInstance();
    // Runs the request off the main thread; the handler belongs to the main looper
    Handler handler = new Handler(Looper.getMainLooper());
    // fetchTransactions returns at once, before any result arrives; the fetcher gets both the
    // listener and the main-looper handler.
    new Thread(new AgentTransactionsFetcher(api, uid, token, subid, c, handler, listener)).start();
  }
}
