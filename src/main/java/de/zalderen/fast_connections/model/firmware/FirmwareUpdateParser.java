/*
 * Turns an XML update catalogue into FirmwareUpdate objects, keeping only update elements whose
 * type attribute is in the requested device-class list and whose state attribute is in the
 * requested state list. The File overload reads the file into one string and hands it to the
 * String overload. That overload builds a DOM, reads child text and attributes through getValue
 * and getAttribute, and resolves "*" wildcards in version ranges to configurable defaults.
 * Matching import elements are appended to a list held by the singleton across calls, so callers
 * clear it with clearFirmwareImportFileList before a fresh parse. The wildcard defaults and the
 * static date formatter are state shared by every parse.
 */
package de.zalderen.fast_connections.model.firmware;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;


//***********************************************************************************************************************
public class FirmwareUpdateParser
{

	/**
	 * Device-class keys, matched by equality against the type attribute of update and import
	 * elements through pTargetDeviceClass.contains.
	 */
	public static final String TARGET_DEVICE_CLASS_NM = "NM";           // keys für ArrayList                               
	public static final String TARGET_DEVICE_CLASS_RS = "RS";           // keys für ArrayList
	public static final String TARGET_DEVICE_CLASS_SM = "SM";           // keys für ArrayList
	public static final String TARGET_DEVICE_CLASS_DRULO = "DRULO";     // keys für ArrayList
	public static final String TARGET_DEVICE_CLASS_AZ   = "AZ";         // keys für ArrayList	
	public static final String TARGET_DEVICE_CLASS_HS_LOG = "HS_LOG";   // keys für ArrayList	
	public static final String TARGET_DEVICE_CLASS_SMART_BRIDGE = "SB"; // keys für ArrayList 
	public static final String TARGET_DEVICE_CLASS_SMART_BRIDGE_BOOT_LOADER = "SB-BL"; // keys für ArrayList 

	public static final String TARGET_DEVICE_CLASS_NO_DEVICE = "NO_DEVICE"; // keys für ArrayList, kein Gerät
	
	/**
	 * Attribute names looked up by exact node name in getElementAttributeValue; the value is
	 * trimmed and is "" when the attribute is absent.
	 */
	public static final String ATTRIBUTE_TYPE           = "type";                                                   // Attribut Suchstring für Tag, <update ... type=...
	public static final String ATTRIBUTE_UPDATE_DATE    = "date";                                                   // Attribut Suchstring für Tag, <update ... date=...
	public static final String ATTRIBUTE_STATE          = "state";                                                  // Attribut Suchstring für Tag, <update ... state=...
	
	public static final String ATTRIBUTE_TITER          = "title";                                                  // Attribut Suchstring für Tag, <infoUrl title=...
	public static final String ATTRIBUTE_FORMAT         = "format";       
	public static final String ATTRIBUTE_MIN_VERSION    = "minVersion";                                             // Attribut Suchstring für Tag, <targetSwVersion ... minVersion=...
	public static final String ATTRIBUTE_MAX_VERSION    = "maxVersion";                                             // Attribut Suchstring für Tag, <targetSwVersion ... maxVersion=...
	public static final String ATTRIBUTE_CPU_NUMBER     = "cpu";
	
	public static final String DOCUMENT_START_TAG       = "updates";
	public static final String UPDATE_FILE_START_TAG    = "update";
	public static final String IMPORT_FILE_TAG          = "import";
	
	public static final String UPDATE_FILE_VERSION_TAG = "vesion";

	public static final String UPDATE_FILE_VERSION_STRING_TAG = "vesionString";  
	public static final String UPDATE_FILE_TARGET_SOFTWARE_VERSION_TAG = "targetSwVersion";  
	public static final String UPDATE_FILE_TARGET_HARDWARE_VERSION_TAG = "targetHwVersion"; 
	public static final String UPDATE_FILE_APP_VERSION_TAG = "appVersion";
	public static final String UPDATE_FILE_DESCRIPTION_TAG = "description"; 
	public static final String UPDATE_FILE_INFO_URL_TAG = "infoUrl";  
	public static final String UPDATE_FILE_DOWNLOAD_URL_TAG = "downloadUrl"; 
	public static final String UPDATE_FILE_DOWNLOADS_TAG = "downloads";  
	
	/**
	 * State values, compared by equality between an update's state attribute and the entries of
	 * pUpdateStates.
	 */
	public static final String UPDATE_STATE_TEST        = "TEST";
	public static final String UPDATE_STATE_STABLE      = "STABLE";
	public static final String UPDATE_STATE_DEPRECATED  = "DEPRECATED";
	
	/**
	 * A version, cpu or app-version value equal to this selects the matching default instead of
	 * being parsed as a number.
	 */
	private static final String WILD_CARD_STRING  = "*";                                                           // Marker für Wild card     
	
	/**
	 * Returned by getValue and getAttribute when the searched element is absent, unlike "" which
	 * means the element exists but has no text or attribute. Passed to a number parse, it throws,
	 * so that entry is dropped; the one exception is appVersion, where two absent bounds become
	 * wildcards.
	 */
	private static final String NULL_STRING   = "NULL";                                                            // Wert für nicht vorhandene Tags

	/**
	 * Shared by all parses; parseDate creates it once and reapplies the requested pattern on every
	 * call.
	 */
	public static SimpleDateFormat formater;
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static FirmwareUpdateParser instance;
	
	/**
	 * Substituted for "*" in the targetSwVersion bounds; change them through the setters before
	 * parsing, because each parse reads the current values.
	 */
	private float wildCardValueMinSoftwareVersion = 1;         
	private float wildCardValueMaxSoftwareVersion = 999;  
	
	private float wildCardValueMinHardwareVersion = 1;        
	private float wildCardValueMaxHardwareVersion = 999;
	
	/**
	 * Used for "*" app-version bounds and also when the appVersion element is missing entirely.
	 */
	private int wildCardValueMinAppVersion = 1;        
	private int wildCardValueMaxAppVersion = 999;
	
	/**
	 * Stays null until the first matching import element is found, then grows across parse calls.
	 */
	private ArrayList<FirmwareImportFile> firmwareImportFiles;
	
	//-------------------------------------------------------------------------------------------------------------------
	public static FirmwareUpdateParser getInstance()
	{
		if (instance == null)
		{
			instance = new FirmwareUpdateParser();
		}
		return instance;
	}

	//-------------------------------------------------------------------------------------------------------------------
	private FirmwareUpdateParser()
	{

	}
	
	
	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMinSoftwareVersion(float pValue)
	{
		wildCardValueMinSoftwareVersion = pValue; 
	}

	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMaxSoftwareVersion(float pValue)
	{
		wildCardValueMaxSoftwareVersion = pValue; 
	}

	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMinHardwareVersion(float pValue)
	{
		wildCardValueMinHardwareVersion = pValue; 
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMaxHardwareVersion(float pValue)
	{
		wildCardValueMaxHardwareVersion = pValue; 
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMinAppVersion(int pValue)
	{
		wildCardValueMinAppVersion = pValue; 
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	public void setWildCardValueMaxAppVersion(int pValue)
	{
		wildCardValueMaxAppVersion = pValue; 
	}

	//-------------------------------------------------------------------------------------------------------------------
	public ArrayList<FirmwareImportFile> getFirmwareImportFiles()
	{
	    return firmwareImportFiles;    
	}
	
	//-------------------------------------------------------------------------------------------------------------------
    public void clearFirmwareImportFileList()
    {
        // Empties the list but keeps it allocated, so hasFirmwareImportFiles then returns false.
        if((firmwareImportFiles != null) && (firmwareImportFiles.size() > 0))
        {
            firmwareImportFiles.clear();
        }    
    }
    
	//-------------------------------------------------------------------------------------------------------------------
	public boolean hasFirmwareImportFiles()
	{
	    boolean rueckgabe = false;
	    
	    // False both when no import element has ever matched (list still null) and after the list
	    // has been cleared.
	    if((firmwareImportFiles != null) && (firmwareImportFiles.size() > 0))
	    {
	        rueckgabe = true;
	    }
	    
	    return rueckgabe;
	}

	//-------------------------------------------------------------------------------------------------------------------
	public ArrayList<FirmwareUpdate> parseXmlUpdateFile(final String pXmlString, final List<String> pTargetDeviceClass, final List<String> pUpdateStates) throws IOException, ParserConfigurationException, SAXException
	{
		// Null is returned when either filter list is null or empty, or the XML string is null;
		// valid input with no matching entries gives an empty list.
		ArrayList<FirmwareUpdate> rueckgabe = null;
		
		if((pTargetDeviceClass != null) && (pUpdateStates != null))
		{
			boolean validParamerter = false;
			
			// Empty filter lists could match nothing, so they are treated as invalid input and
			// yield null rather than an empty list.
			if((pTargetDeviceClass.size() > 0) && (pUpdateStates.size() > 0))
			{
			    validParamerter = true; 
			}
	        
			if(validParamerter)
		    {	
		        if(pXmlString != null)
		        {
                    rueckgabe = new ArrayList<FirmwareUpdate>();
                    
                    Document doc = getDomElement(pXmlString);
        
                    // Called on the document, this finds update elements at any depth, in document
                    // order.
                    NodeList nl = doc.getElementsByTagName(UPDATE_FILE_START_TAG);
                    for (int i = 0; i < nl.getLength(); i++)
                    {
                    	Element e = (Element) nl.item(i);
                    	
                    	// Absent attributes come back as "", not as the "NULL" marker.
                    	String dateString = getElementAttributeValue(e,ATTRIBUTE_UPDATE_DATE);
    					String fileState = getElementAttributeValue(e,ATTRIBUTE_STATE);
    					String fileType = getElementAttributeValue(e,ATTRIBUTE_TYPE);	
    					String cpu_nr = getElementAttributeValue(e,ATTRIBUTE_CPU_NUMBER);
    					
    					// Example: an update with no cpu attribute gets "" here, becomes "*", and
    					// parseIntegerWildCard later turns it into CPU number 1.
    					if(cpu_nr.equals(""))
    					{
    						// Ohne cpu Attribut gilt die Firmware für alle Cpu Nummern
    						cpu_nr = "*";
    					}
    					
    					// An entry needs both a listed device class and a listed state; import
    					// elements below are filtered by device class alone.
    					if(pTargetDeviceClass.contains(fileType) && pUpdateStates.contains(fileState))
                        {
    					    // Each value is the trimmed first text of the first descendant with
    					    // that tag; a missing tag gives "NULL", which makes Integer.parseInt
    					    // fail for the version and drops the entry.
    					    String firmwareVersion = getValue(e,UPDATE_FILE_VERSION_TAG);
    					    String versionString = getValue(e,UPDATE_FILE_VERSION_STRING_TAG);
    					    String firmwareDescription = getValue(e,UPDATE_FILE_DESCRIPTION_TAG);
    					    String updateWerkInfoURL = getValue(e,UPDATE_FILE_INFO_URL_TAG);
    					    String firmwareDownloadURL = getValue(e,UPDATE_FILE_DOWNLOAD_URL_TAG);
    				
    					    // A missing targetSwVersion or targetHwVersion element yields "NULL"
    					    // for both bounds, parseFloatWildCard then throws, and the whole entry
    					    // is skipped.
    					    String minSoftwareVersion = getAttribute(e,UPDATE_FILE_TARGET_SOFTWARE_VERSION_TAG,ATTRIBUTE_MIN_VERSION);	
    					    String maxSoftwareVersion = getAttribute(e,UPDATE_FILE_TARGET_SOFTWARE_VERSION_TAG,ATTRIBUTE_MAX_VERSION);
    					    
    					    String minHardwareVersion = getAttribute(e,UPDATE_FILE_TARGET_HARDWARE_VERSION_TAG,ATTRIBUTE_MIN_VERSION);
    					    String maxHardwareVersion = getAttribute(e,UPDATE_FILE_TARGET_HARDWARE_VERSION_TAG,ATTRIBUTE_MAX_VERSION);	
    					    
    					    String updateWerkInfoTitel = getAttribute(e,UPDATE_FILE_INFO_URL_TAG,ATTRIBUTE_TITER);
    					    String firmwareFileFormat = getAttribute(e,UPDATE_FILE_DOWNLOAD_URL_TAG,ATTRIBUTE_FORMAT);
    					    String firmwareTypeOfDownload = getAttribute(e,UPDATE_FILE_DOWNLOAD_URL_TAG,ATTRIBUTE_TYPE);	
    					    
    					    String min_app_version = getAttribute(e,UPDATE_FILE_APP_VERSION_TAG,ATTRIBUTE_MIN_VERSION);
    					    String max_app_version = getAttribute(e,UPDATE_FILE_APP_VERSION_TAG,ATTRIBUTE_MAX_VERSION);	
    	
    					    // Only when both app-version bounds are absent do they become
    					    // wildcards, e.g. no appVersion element gives 1 and 999 with the
    					    // default settings; if only one is missing, "NULL" reaches parseInt
    					    // and the entry is skipped.
    					    if(min_app_version.equals(NULL_STRING) && max_app_version.equals(NULL_STRING))
    					    {
    					        min_app_version = WILD_CARD_STRING;
    					        max_app_version = WILD_CARD_STRING;
    					    }
    					    
    					    try
    					    {
    							// The date must match "dd.MM.yyyy HH:mm"; a missing date attribute
    							// gives "", which fails to parse and drops the entry.
    							Date fileDate = parseDate(dateString,"dd.MM.yyyy HH:mm");
    							// The cpu wildcard always resolves to 1, not to a configurable
    							// default; the other five wildcards use the fields set through the
    							// setters.
    							FirmwareUpdate fgr = new FirmwareUpdate(fileType, fileDate,Integer.parseInt(firmwareVersion),versionString,parseFloatWildCard(minSoftwareVersion,wildCardValueMinSoftwareVersion),parseFloatWildCard(maxSoftwareVersion,wildCardValueMaxSoftwareVersion),parseFloatWildCard(minHardwareVersion,wildCardValueMinHardwareVersion),parseFloatWildCard(maxHardwareVersion,wildCardValueMaxHardwareVersion),firmwareDescription,updateWerkInfoTitel,updateWerkInfoURL,firmwareDownloadURL, firmwareTypeOfDownload, firmwareFileFormat, fileState, parseIntegerWildCard(cpu_nr,1),parseIntegerWildCard(min_app_version,wildCardValueMinAppVersion),parseIntegerWildCard(max_app_version,wildCardValueMaxAppVersion));	
    							rueckgabe.add(fgr);                              		
    					    }
    						catch(Exception ex)
    						{                           			
    							// Fehlerhafter Eintrag wird übersprungen
    						}
                        }
                    }
                    
                  //###############################################################################################################
                    
                    NodeList importNl = doc.getElementsByTagName(IMPORT_FILE_TAG);
                    // Import elements are read from anywhere in the document after all update
                    // elements, in document order.
                    for (int i = 0; i < importNl.getLength(); i++)
                    {
                        Element e = (Element) importNl.item(i);
                        
                        String fileType = getElementAttributeValue(e,ATTRIBUTE_TYPE);   
                        
                        if(pTargetDeviceClass.contains(fileType))
                        {
                            // The list is not reset here, so parsing the same catalogue twice
                            // without clearFirmwareImportFileList adds the same import entries
                            // again.
                            if(firmwareImportFiles == null)
                            {
                                firmwareImportFiles = new ArrayList<FirmwareImportFile>();
                            }
                            
                            // A missing downloadUrl element leaves "NULL" in the URL or format,
                            // passed unchanged to FirmwareImportFile.
                            String firmwareImportURL = getValue(e,UPDATE_FILE_DOWNLOAD_URL_TAG);
                            String firmwareFileFormat = getAttribute(e,UPDATE_FILE_DOWNLOAD_URL_TAG,ATTRIBUTE_FORMAT);
                            
                            FirmwareImportFile fif = new FirmwareImportFile(firmwareImportURL, firmwareFileFormat, fileType);
                            firmwareImportFiles.add(fif);
                        }
                    }
		        }
		    } 
		}
		
		// The import list is filled as a side effect and is read through getFirmwareImportFiles,
		// not through this return value.
		return rueckgabe;
	}
	
	
	//-------------------------------------------------------------------------------------------------------------------
	public ArrayList<FirmwareUpdate> parseXmlUpdateFile(final File pFile, final List<String> pTargetDeviceClass, final List<String> pUpdateStates) throws IOException, ParserConfigurationException, SAXException
	{
		ArrayList<FirmwareUpdate> rueckgabe = null;
		
		if(pFile != null)
		{
			// The file is read even when the filter lists are invalid; the String overload then
			// returns null.
			String xmlString = getFileContent(pFile);
		
		    rueckgabe = parseXmlUpdateFile(xmlString, pTargetDeviceClass, pUpdateStates);
	    }
		
		return rueckgabe;
	}	
		    
	//-------------------------------------------------------------------------------------------------------------------
	private Date parseDate(String pDate, String pFormat) throws ParseException
	{

		// Created once with the German locale so the pattern is read the same way whatever the
		// device locale; later calls reuse it and only swap the pattern.
		if (formater == null)
		{
			// Datum wird unabhängig von der Systemeinstellung immer im deutschen Format geparst
			formater = new SimpleDateFormat(pFormat, Locale.GERMANY);
		}
		else
		{
			formater.applyPattern(pFormat);
		}

		// A null string gives a fixed fallback date instead of an exception.
		if (pDate != null)
		{
			return formater.parse(pDate);
		}
		else
		{
			GregorianCalendar cal = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
			return cal.getTime();
		}
	}

	//-------------------------------------------------------------------------------------------------------------------
	private float parseFloatWildCard(String pFloatString, float pWideCardValue)
	{
	    // A null string throws NullPointerException with this message; "NULL" is not null and
	    // fails later in parseFloat.
	    Objects.requireNonNull(pFloatString, "Wildcard String ist NULL!");
	    
		float rueckgabe = 0;
		
		// Exact match only. Example with default 999: "*" gives 999.0, "2.5" gives 2.5, and "NULL"
		// throws NumberFormatException.
		if(pFloatString.equals(WILD_CARD_STRING))
		{
		    rueckgabe = pWideCardValue;
		}
		else
		{
		    rueckgabe = Float.parseFloat(pFloatString);
		}
		
		return rueckgabe;
	}


	//-------------------------------------------------------------------------------------------------------------------
	private int parseIntegerWildCard(String pIntegerString, int pWideCardValue)
	{
	    Objects.requireNonNull(pIntegerString, "Wildcard String ist NULL!");
        
		int rueckgabe = 0;
		
		// Example with default 1: "*" gives 1, "3" gives 3, and "" or "NULL" throw
		// NumberFormatException.
		if(pIntegerString.equals(WILD_CARD_STRING))
		{
		    rueckgabe = pWideCardValue;
		}
		else
		{
		    rueckgabe = Integer.parseInt(pIntegerString);
		}
		
		return rueckgabe;
	}
	
	
	//-------------------------------------------------------------------------------------------------------------------
	private String getFileContent(File pFile) throws IOException
	{
		// FileReader decodes with the platform default charset.
		BufferedReader bufferedReader = new BufferedReader(new FileReader(pFile));

		String zeile;

		// Lines are joined with no separator, e.g. "<a>" and "</a>" on two lines become "<a></a>",
		// so whitespace-only lines between tags vanish.
		zeile = bufferedReader.readLine();

		String rueckgabe = "";
		
		if(zeile != null)
		{
			rueckgabe = rueckgabe + zeile;
		}

		while (zeile != null)
		{
			zeile = bufferedReader.readLine();
			if(zeile != null)
			{
				rueckgabe = rueckgabe + zeile;
			}
		}
		
		bufferedReader.close();
		
		return rueckgabe;
	}
	
 
	//-------------------------------------------------------------------------------------------------------------------
	private Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException
	{
		final Document rueckgabe;
		
		// Entity expansion is turned off; each feature switch below is optional, and an
		// unsupported one is ignored so parsing still proceeds.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Externe Entitäten nicht auflösen, soweit der Parser dies unterstützt
		dbf.setExpandEntityReferences(false);
		try
		{
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(ParserConfigurationException ex)
		{
			// Feature wird von diesem Parser nicht unterstützt
		}
		DocumentBuilder db;

			db = dbf.newDocumentBuilder();
			// The XML is passed as characters through a StringReader, so no byte-encoding
			// detection happens at this step.
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			rueckgabe = (Document) db.parse(is);
			
		return rueckgabe;
	}

	
	//-------------------------------------------------------------------------------------------------------------------
	private String getValue(Element pElement, String pElementName)
	{
		// Searches all descendants, not only direct children, and uses the first match in document
		// order.
		NodeList n = pElement.getElementsByTagName(pElementName);
		
		String rueckgabe = NULL_STRING;
		
		if (n != null && n.getLength() > 0)
		{
			rueckgabe = this.getElementValue(n.item(0));
		}
		
		return rueckgabe;
	}

	
	//-------------------------------------------------------------------------------------------------------------------
	private String getElementValue(Node pElement)
	{
		// Example: for "<description> <b>x</b></description>" the first text node is the leading
		// space, which trims to "", so "x" is not reached; with no text child the result is also
		// "".
		String rueckgabe = "";
		
		if (pElement != null) 
		{
			if(pElement.hasChildNodes())
			{		
				Node child = pElement.getFirstChild();
				
				// Erster Textknoten unter den Kindknoten liefert den Wert
				while (child != null)
				{
					// Only plain text nodes count; CDATA sections have a different node type and
					// are skipped.
					if (child.getNodeType() == Node.TEXT_NODE)
					{
						String tmp = child.getNodeValue();
						if(tmp != null)
						{
							rueckgabe = tmp.trim();
							break;
						}
					}
					
					child = child.getNextSibling();
				}
			}
		}
		
		return rueckgabe;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	private String getAttribute(Element pElement, String pElementName, String pAttributeName)
	{
		NodeList n = pElement.getElementsByTagName(pElementName);

		// "NULL" means the element is absent; "" means the element exists but lacks the attribute.
		String rueckgabe = NULL_STRING;
		
		if (n != null && n.getLength() > 0)
		{
			if(pAttributeName != null)
			{
				rueckgabe = this.getElementAttributeValue(n.item(0),pAttributeName);	
			}
		}
		
		return rueckgabe;
	}

	//-------------------------------------------------------------------------------------------------------------------
	private String getElementAttributeValue(Node pElement, String pAttributeName)
	{
		String rueckgabe = "";
		
		// pElement is always an element here because it comes from getElementsByTagName, so
		// getAttributes returns a map.
		final NamedNodeMap attributes = pElement.getAttributes();

		final int n = attributes.getLength();
		// Linear scan by node name; the first match with a value is trimmed and returned.
		for (int i = 0; i < n; i++)
		{
			final Node a = attributes.item(i);
			if(a.getNodeName() != null)
			{
				if (a.getNodeName().equals(pAttributeName))
				{
					String tmp = a.getNodeValue();
					if(tmp != null)
					{
						rueckgabe = tmp.trim();
						break;
					}
				}
			}
		}
		
		return rueckgabe;
	}



}
