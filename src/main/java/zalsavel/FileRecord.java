/*
 * Holds a file name, path and last-update time, either parsed from a JSON string, where each
 * missing key leaves its field null, or set from a file and path, which leaves json null.
 */
package zalsavel;

public final class FileRecord extends JsonBase
{
	private String fileKey = "file";
	private String pathKey = "path";
	private String lastUpdateTimeKey = "lastUpdateTime";

	public String file;
	public String path;
	public String fileName;
	public String lastUpdateTime;

	public FileRecord(String jsonObj)
	{
		super(jsonObj);
		if( json.has(fileKey) )
		{
			file = ( getString(fileKey) );
		}
		if( json.has(pathKey) )
		{
			path = ( getString(pathKey) );
		}

		if( json.has(lastUpdateTimeKey) )
		{
			lastUpdateTime = ( getString(lastUpdateTimeKey) );
		}

	}

	public FileRecord(String file, String path)
	{
		super();
		this.file = file;
		this.path = path;
	}
}
