/*
 * Turns the data of an AWT Transferable into a java.awt.Image. Callers can test the flavors with
 * isSupported or hasSupportedFlavor, then call getImage, getData or readImage. Each of these picks
 * the first flavor whose human-presentable name matches one of three type strings and hands it to
 * readFlavorImage. That method loads the image through one shared JpegEncoder and turns every
 * failure into a DropException.
 */
package com.belvitor.belroto.utils.clipboard;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.utils.JpegEncoder;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class DropUtil
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static DropUtil instance = null;

	private static String 
		javaImageType = "image/x-java-image", 
		pictType = "image/x-pict",
		fileListType = "application/x-java-file-list";

	/**
	 * Matching against these is case-insensitive and uses each flavor's human-presentable name,
	 * not its MIME type.
	 */
	private static String[] supportedTypes = {javaImageType,pictType,fileListType};
	private JpegEncoder imageLoader;

	private DropUtil() 
	{
		this.imageLoader = new JpegEncoder();
	}
    
	public static DropUtil getInstance() 
	{
		if (instance == null)
			instance = new DropUtil();
		
		return instance;
	}

	private static boolean isSupportedType(String dataType)
	{
		boolean supported = false;
		for (int t = 0; t < supportedTypes.length; t++)
		{
			if (dataType.equalsIgnoreCase(supportedTypes[t]))
			{
				supported = true;
				break;
			}
		}
		return supported;
	}

	public final boolean isSupported(DataFlavor[] theFlavors)
	{
		return hasSupportedFlavor(theFlavors);
	}

	public final java.awt.Image getImage(Transferable tr) throws DropException
	{
		return readImage(tr);
	}

	public final Object getData(Transferable tr) throws DropException
	{
		return readImage(tr);
	}

	public final java.awt.Image readImage(Transferable tr)
		throws DropException
	{
		DataFlavor[] dataFlavors = tr.getTransferDataFlavors();
		DataFlavor selected = null;
			
		// The first supported flavor in the Transferable's own order wins, even if a later one is
		// also supported.
		for (int x = 0; x < dataFlavors.length; x++)
		{
			String type = dataFlavors[x].getHumanPresentableName();
			if (isSupportedType(type))
			{
				selected = dataFlavors[x];
				break;
			}
		}

		if (selected == null)
		{
			throw new DropException("Data type not supported.");
		}
		else
		{
			return readFlavorImage(selected,tr);
		}
	}

	private java.awt.Image readFlavorImage(DataFlavor aFlavor,Transferable tr)
		throws DropException
	{
		java.awt.Image result = null;
		String dataName;	
		try
		{
			// Any exception in this block, including the DropExceptions thrown inside it, is
			// caught below and rethrown as a new DropException with the same message.
			Object trans = tr.getTransferData(aFlavor);
			dataName = aFlavor.getHumanPresentableName();
            
			if (dataName.equalsIgnoreCase(javaImageType))
			{
				// An image flavor may deliver either a stream to decode or a ready BufferedImage;
				// anything else is rejected.
				if (trans instanceof InputStream)
				{
					result = imageLoader.loadImage((InputStream)trans);
				}
				else if (trans instanceof BufferedImage)
				{
					result = (BufferedImage)trans;
				}
				else
				{
					throw new DropException("Invalid Image Format.");
				}
			}
			else if (dataName.equalsIgnoreCase(fileListType))
			{
				// FileNames list
				String fileName = trans.toString();	
				// Drops the first and last characters, which in a List's toString are the
				// brackets; e.g. "[/tmp/a.jpg]" becomes "/tmp/a.jpg". A string shorter than two
				// characters throws here and ends as a DropException.
				fileName = fileName.substring(1,(fileName.length() - 1));
				if (fileName != null)
				{
                    File temp = new File(fileName);
					result = imageLoader.loadImage(new FileInputStream(temp));
					if (result == null)
					{
						throw new DropException("Invalid Image Format.");
					}
				}
				else
				{
					throw new DropException("Invalid file name.");
				}

			}			
			else if (dataName.equalsIgnoreCase(pictType))
			{
				// PICT data is converted by ClientSupport.loadQuickTimeImage first and then passed
				// to the encoder's toImage.
				result = imageLoader.toImage(
									ClientSupport.loadQuickTimeImage((InputStream)trans));
			}

			else
			{
				throw new DropException("Data Not Supported.");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new DropException(e.getMessage());
		}
		return result;		
	}	

	/**
	 * Same first-match scan as readImage, but it only reports whether any flavor is supported; an
	 * empty array gives false.
	 */
	public static boolean hasSupportedFlavor(DataFlavor[] theFlavors)
	{
		boolean found = false;
		for (int x = 0; x < theFlavors.length; x++)
		{
			String type = theFlavors[x].getHumanPresentableName();
			if (isSupportedType(type))
			{
				found = true;
				break;
			}
		}
		return found;
	}
}
