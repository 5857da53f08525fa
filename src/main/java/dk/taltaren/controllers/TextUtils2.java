/*
 * Null-tolerant string length checks plus stream copying through one 2048-byte read loop;
 * readStreamToString turns read failure into null, while copyStream silently swallows any failure.
 */
package dk.taltaren.controllers;

import dk.taltaren.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextUtils2
{
	public static boolean isLongerThan(String text, int length)
	{
		// Null counts as not longer, so isNotEmpty returns false for both null and "".
		if(text != null && text.length() > length) return true;
		return false;
	}

	public static boolean isNotEmpty(String text)
	{
		return isLongerThan(text, 0);
	}

	/**
	 * Reads InputStream into string.
	 *
	 * @param response - InputStream to read.
	 * @return String made from response, or null on failure.
	 */
	public static String readStreamToString(InputStream response)
	{
		String output = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try
		{
			copyStreamOrThrow(response, baos);
			// Decodes with the platform default charset.
			output = baos.toString();
			baos.close();
		}
		catch(IOException e)
		{
			Logger.error("NStringController convertStreamToString", e);
			try
			{
				baos.close();
			}
			catch(IOException e1)
			{
			}
			output = null;
		}
		return output;
	}

	private static void copyStreamOrThrow(InputStream inputStream, OutputStream output) throws IOException
	{
		byte[] buffer = new byte[2048];
		// Writes only the bytes read each pass; neither stream is closed here.
		int read;
		while((read = inputStream.read(buffer, 0, buffer.length)) != -1) output.write(buffer, 0, read);
	}

	/**
	 * Read from InputStream inputStream and print to OutputStream output
	 */
	public static void copyStream(InputStream inputStream, OutputStream output)
	{
		try
		{
			// The caller cannot tell a failed or partial copy from a complete one.
			copyStreamOrThrow(inputStream, output);
		}
		catch (Exception e)
		{
		}
	}
}
