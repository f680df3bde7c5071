package com.syterel.office;

import java.io.IOException;

/**
 * Thrown when a stream is no Office Open XML package, or lacks the part its document type
 * needs.
 */
public class FileFormatException extends IOException
{
	private static final long serialVersionUID = 1L;

	public FileFormatException(String message)
	{
		super(message);
	}
}
