package com.telmeza.yingyin;

/**
 * One video of the play list. Its default decoder is the soft one unless sysDecode says the
 * system decoder; the player marks it with setError when it cannot be played.
 */
public class KudouVideo
{
	private int		id;
	private String	path;
	private String	title;
	private boolean	sysDecode	= false;
	private boolean	error		= false;

	public KudouVideo(int id, String path, String title)
	{
		this.id = id;
		this.path = path;
		this.title = title;
	}

	public String getPath()
	{
		return path;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSysDecode()
	{
		return sysDecode;
	}

	/**
	 * Only toString reads this flag.
	 */
	public void setError(boolean error)
	{
		this.error = error;
	}

	@Override
	public String toString()
	{
		// Tests find a failed item by "error:true" in this text. sysDecode is not shown here.
		return "KudouVideo id:" + id + ", path:" + path + ", title:" + title + ", error:" + error;
	}
}
