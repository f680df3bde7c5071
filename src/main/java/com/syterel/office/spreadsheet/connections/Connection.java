/*
 * Models one connection element of a spreadsheet connections part, read from an XML stream and
 * written back as XML text. The package-private reader constructor takes every attribute from the
 * current start element. It then walks forward through the child events, handing dbPr, olapPr,
 * textPr and webPr to their own classes and collecting each parameter inside parameters, until it
 * reaches the matching connection end tag. Absent or empty attributes leave the field defaults in
 * place: -1 for numbers, false for flags, NONE for enums and null for strings. toString writes
 * only non-default attributes and leaves out children whose isEmptyElement check reports them
 * empty, so explicit default values such as keepAlive="0" are not written back.
 */
package com.syterel.office.spreadsheet.connections;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

public class Connection 
{
	/**
	 * The child objects start as empty instances rather than null, so toString and clone can call
	 * them directly even when the element had no such child.
	 */
	private DatabaseProperties databaseProperties = new DatabaseProperties();
	private OlapProperties olapProperties = new OlapProperties();
	/**
	 * Parameters are kept in document order, and toString writes them with a count equal to the
	 * list size.
	 */
	private List<Parameter> queryParameters = new ArrayList<Parameter>();
	private TextImportSettings textImportSettings = new TextImportSettings();
	private WebQueryProperties webQueryProperties = new WebQueryProperties();

	private boolean backgroundRefresh;
	/**
	 * NONE stands for an absent credentials attribute; reconnectionMethod and databaseSourceType
	 * below follow the same rule.
	 */
	private CredentialsMethod credentials = CredentialsMethod.NONE;
	private boolean deleted;
	private String description;
	/**
	 * The -1 defaults here and on the interval and version fields below mean not set: toString
	 * writes each only when it is 0 or above, so a negative value passed to a setter also drops
	 * the attribute.
	 */
	private int id = -1;
	private int automaticRefreshInterval = -1;
	private boolean keepAlive;
	private int minimumRefreshableVersion = -1;
	private String name;
	/**
	 * Read from and written as the attribute named new.
	 */
	private boolean newConnection;
	/**
	 * Read from and written as the odcFile attribute.
	 */
	private String connectionFile;
	private boolean onlyUseConnectionFile;
	private ReconnectionMethod reconnectionMethod = ReconnectionMethod.NONE;
	private int refreshedVersion = -1;
	private boolean refreshOnLoad;
	private boolean saveData;
	private boolean savePassword;
	private String singleSignOnId;
	private String sourceFile;
	private DatabaseSourceType databaseSourceType = DatabaseSourceType.NONE;
	
	/**
	 * Builds a connection with every default; clone starts from one of these.
	 */
	public Connection()
	{
		
	}
	
	/**
	 * Expects the reader on a connection start element and returns with it on the matching
	 * connection end tag.
	 */
	Connection(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseElement(reader);
	}
	
	private void parseElement(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Plain strings are stored as read, so an absent attribute leaves null while an empty one
		// is kept as an empty string and later written back.
		description = reader.get().getAttributeValue(null, "description");
		name = reader.get().getAttributeValue(null, "name");
		connectionFile = reader.get().getAttributeValue(null, "odcFile");
		singleSignOnId = reader.get().getAttributeValue(null, "singleSignOnId");
		sourceFile = reader.get().getAttributeValue(null, "sourceFile");
		
		// The remaining attributes are converted only when non-empty, so missing or blank ones
		// keep the defaults; a non-numeric id, interval or version makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		String background = reader.get().getAttributeValue(null, "background");
		String credentialsAttribute = reader.get().getAttributeValue(null, "credentials");
		String deletedAttribute = reader.get().getAttributeValue(null, "deleted");
		String idAttribute = reader.get().getAttributeValue(null, "id");
		String interval = reader.get().getAttributeValue(null, "interval");
		String keepAliveAttribute = reader.get().getAttributeValue(null, "keepAlive");
		String minimumRefreshableVersionAttribute = reader.get().getAttributeValue(null, "minRefreshableVersion");
		String newConnectionAttribute = reader.get().getAttributeValue(null, "new");
		String onlyUseConnectionFileAttribute = reader.get().getAttributeValue(null, "onlyUseConnectionFile");
		String reconnectionMethodAttribute = reader.get().getAttributeValue(null, "reconnectionMethod");
		String refreshedVersionAttribute = reader.get().getAttributeValue(null, "refreshedVersion");
		String refreshOnLoadAttribute = reader.get().getAttributeValue(null, "refreshOnLoad");
		String saveDataAttribute = reader.get().getAttributeValue(null, "saveData");		
		String savePasswordAttribute = reader.get().getAttributeValue(null, "savePassword");
		String databaseSourceTypeAttribute = reader.get().getAttributeValue(null, "type");
		
		if(background != null && background.length() > 0)
		{
			backgroundRefresh = SpreadsheetEnumUtil.parseBoolean(background);
		}
		
		if(credentialsAttribute != null && credentialsAttribute.length() > 0)
		{
			credentials = SpreadsheetEnumUtil.parseCredentialsMethod(credentialsAttribute);
		}
		
		if(deletedAttribute != null && deletedAttribute.length() > 0)
		{
			deleted = SpreadsheetEnumUtil.parseBoolean(deletedAttribute);
		}
		
		if(idAttribute != null && idAttribute.length() > 0)
		{
			id = Integer.parseInt(idAttribute);
		}
		
		if(interval != null && interval.length() > 0)
		{
			automaticRefreshInterval = Integer.parseInt(interval);
		}
		
		if(keepAliveAttribute != null && keepAliveAttribute.length() > 0)
		{
			keepAlive = SpreadsheetEnumUtil.parseBoolean(keepAliveAttribute);
		}
		
		if(minimumRefreshableVersionAttribute != null && minimumRefreshableVersionAttribute.length() > 0)
		{
			minimumRefreshableVersion = Integer.parseInt(minimumRefreshableVersionAttribute);
		}
		
		if(newConnectionAttribute != null && newConnectionAttribute.length() > 0)
		{
			newConnection = SpreadsheetEnumUtil.parseBoolean(newConnectionAttribute);
		}
		
		if(onlyUseConnectionFileAttribute != null && onlyUseConnectionFileAttribute.length() > 0)
		{
			onlyUseConnectionFile = SpreadsheetEnumUtil.parseBoolean(onlyUseConnectionFileAttribute);
		}
		
		if(reconnectionMethodAttribute != null && reconnectionMethodAttribute.length() > 0)
		{
			reconnectionMethod = SpreadsheetEnumUtil.parseReconnectionMethod(reconnectionMethodAttribute);
		}
		
		if(refreshedVersionAttribute != null && refreshedVersionAttribute.length() > 0)
		{
			refreshedVersion = Integer.parseInt(refreshedVersionAttribute);
		}
		
		if(refreshOnLoadAttribute != null && refreshOnLoadAttribute.length() > 0)
		{
			refreshOnLoad = SpreadsheetEnumUtil.parseBoolean(refreshOnLoadAttribute);
		}
		
		if(saveDataAttribute != null && saveDataAttribute.length() > 0)
		{
			saveData = SpreadsheetEnumUtil.parseBoolean(saveDataAttribute);
		}
		
		if(savePasswordAttribute != null && savePasswordAttribute.length() > 0)
		{
			savePassword = SpreadsheetEnumUtil.parseBoolean(savePasswordAttribute);
		}
		
		if(databaseSourceTypeAttribute != null && databaseSourceTypeAttribute.length() > 0)
		{
			databaseSourceType = SpreadsheetEnumUtil.parseDatabaseSourceType(databaseSourceTypeAttribute);
		}
		
		// Scans from the connection start element itself, which matches no branch. Each branch
		// checks both the local name and the spreadsheet namespace, so same-named elements in
		// other namespaces are passed over. Children are accepted in any order.
		while (true) 
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("dbPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				databaseProperties = new DatabaseProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("olapPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				olapProperties = new OlapProperties(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("parameters") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				// Stays inside parameters until its end tag, so parameter elements are only
				// collected there; after the break, the outer checks see that end tag, match
				// nothing, and the next() below moves on.
				while(true)
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("parameter") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
					{
						Parameter parameter = new Parameter(reader);
						queryParameters.add(parameter);
					}
					
					if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("parameters") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
					{
						break;
					}
					
					reader.get().next();
				}
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("textPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				textImportSettings = new TextImportSettings(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("webPr") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				webQueryProperties = new WebQueryProperties(reader);
			}
			
			// Checked on the same event after the child branches, and stops on the matching end
			// tag, leaving it for the caller's next() to step past.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("connection") && reader.get().getNamespaceURI().equals(Util.SPREADSHEET_NAMESPACE))
			{
				break;
			}

			reader.get().next();
		}
	}
	
	/**
	 * Copies every field: child objects and each parameter through their own clone, strings, enums
	 * and primitives by assignment, so the copy's parameter list is a separate list.
	 */
	@Override
	public Connection clone()
	{
		Connection copy = new Connection();
		
		copy.databaseProperties = this.databaseProperties.clone();
		copy.olapProperties = this.olapProperties.clone();
		
		for (Parameter parameter : this.queryParameters) 
		{
			copy.queryParameters.add(parameter.clone());
		}
		
		copy.textImportSettings = this.textImportSettings.clone();
		copy.webQueryProperties = this.webQueryProperties.clone();
		
		copy.backgroundRefresh = this.backgroundRefresh;
		copy.credentials = this.credentials;
		copy.deleted = this.deleted;
		copy.description = this.description;
		copy.id = this.id;
		copy.automaticRefreshInterval = this.automaticRefreshInterval;
		copy.keepAlive = this.keepAlive;
		copy.minimumRefreshableVersion = this.minimumRefreshableVersion;
		copy.name = this.name;
		copy.newConnection = this.newConnection;
		copy.connectionFile = this.connectionFile;
		copy.onlyUseConnectionFile = this.onlyUseConnectionFile;
		copy.reconnectionMethod = this.reconnectionMethod;
		copy.refreshedVersion = this.refreshedVersion;
		copy.refreshOnLoad = this.refreshOnLoad;
		copy.saveData = this.saveData;
		copy.savePassword = this.savePassword;
		copy.singleSignOnId = this.singleSignOnId;
		copy.sourceFile = this.sourceFile;
		copy.databaseSourceType = this.databaseSourceType;
		
		return copy;
	}
	
	/**
	 * Builds the opening tag from attributes in a fixed order, then dbPr, olapPr, webPr, textPr
	 * and parameters, then the closing tag. Example: with only id 3, keepAlive true and name Q1
	 * set, the tag is <connection id="3" keepAlive="1" name="Q1">, followed by any non-empty
	 * children and </connection>.
	 */
	@Override
	public String toString()
	{
		String result = "";
		
		if(id >= 0)
		{
			result += " id=\"" + id + "\"";
		}
		
		if(sourceFile != null)
		{
			result += " sourceFile=\"" + Util.encodeEscapeCharacters(sourceFile) + "\"";
		}
		
		if(connectionFile != null)
		{
			result += " odcFile=\"" + Util.encodeEscapeCharacters(connectionFile) + "\"";
		}
		
		// Flags are written only when true, as 1; false is expressed by leaving the attribute out.
		if(keepAlive)
		{
			result += " keepAlive=\"1\"";
		}
		
		if(automaticRefreshInterval >= 0)
		{
			result += " interval=\"" + automaticRefreshInterval + "\"";
		}
		
		if(name != null)
		{
			result += " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}
		
		if(description != null)
		{
			result += " description=\"" + Util.encodeEscapeCharacters(description) + "\"";
		}
		
		// Enums are turned back into attribute text by the SpreadsheetEnumUtil overloads that take
		// the enum value.
		if(databaseSourceType != DatabaseSourceType.NONE)
		{
			result += " type=\"" + SpreadsheetEnumUtil.parseDatabaseSourceType(databaseSourceType) + "\"";
		}
		
		if(reconnectionMethod != ReconnectionMethod.NONE)
		{
			result += " reconnectionMethod=\"" + SpreadsheetEnumUtil.parseReconnectionMethod(reconnectionMethod) + "\"";
		}
		
		if(refreshedVersion >= 0)
		{
			result += " refreshedVersion=\"" + refreshedVersion + "\"";
		}

		if(minimumRefreshableVersion >= 0)
		{
			result += " minRefreshableVersion=\"" + minimumRefreshableVersion + "\"";
		}
		
		if(savePassword)
		{
			result += " savePassword=\"1\"";
		}
		
		if(newConnection)
		{
			result += " new=\"1\"";
		}
		
		if(deleted)
		{
			result += " deleted=\"1\"";
		}
		
		if(onlyUseConnectionFile)
		{
			result += " onlyUseConnectionFile=\"1\"";
		}
		
		if(backgroundRefresh)
		{
			result += " background=\"1\"";
		}
		
		if(refreshOnLoad)
		{
			result += " refreshOnLoad=\"1\"";
		}
		
		if(saveData)
		{
			result += " saveData=\"1\"";
		}
		
		if(credentials != CredentialsMethod.NONE)
		{
			result += " credentials=\"" + SpreadsheetEnumUtil.parseCredentialsMethod(credentials) + "\"";
		}
		
		// singleSignOnId is held in its own string and appended after all the others, so it always
		// ends the attribute list.
		String xmlns = "";
		
		if(singleSignOnId != null)
		{
			xmlns += " singleSignOnId=\"" + Util.encodeEscapeCharacters(singleSignOnId) + "\"";
		}
		
		String connection = "<connection" + result + xmlns + ">";
		
		// Each child is serialized first and then tested with its class's isEmptyElement, so a
		// child holding only defaults, such as <dbPr/>, is left out.
		String databasePr = databaseProperties.toString();
		
		if(!DatabaseProperties.isEmptyElement(databasePr))
		{
			connection += databasePr;
		}
		
		String olapPr = olapProperties.toString();
		
		if(!OlapProperties.isEmptyElement(olapPr))
		{
			connection += olapPr;
		}
		
		String webPr = webQueryProperties.toString();
		
		if(!WebQueryProperties.isEmptyElement(webPr))
		{
			connection += webPr;
		}
		
		String textPr = textImportSettings.toString();
		
		if(!TextImportSettings.isEmptyElement(textPr))
		{
			connection += textPr;
		}
		
		// The parameters wrapper appears only for a non-empty list; with two parameters it opens
		// as <parameters count="2">.
		if(queryParameters.size() > 0)
		{
			connection += "<parameters count=\"" + queryParameters.size() + "\">";
			
			for (int i = 0; i < queryParameters.size(); i++) 
			{
				connection += queryParameters.get(i).toString();
			}
			
			connection += "</parameters>";
		}
		
		connection += "</connection>";
		
		return connection;
	}

	/**
	 * Returns the live child object, not a copy, so changes made through it show up in toString
	 * and clone.
	 */
	public DatabaseProperties getDatabaseProperties() 
	{
		return databaseProperties;
	}

	public OlapProperties getOlapProperties() 
	{
		return olapProperties;
	}

	/**
	 * Returns the backing list itself; adding to it changes the written parameters and their
	 * count.
	 */
	public List<Parameter> getQueryParameters() 
	{
		return queryParameters;
	}

	public TextImportSettings getTextImportSettings() 
	{
		return textImportSettings;
	}

	public WebQueryProperties getWebQueryProperties() 
	{
		return webQueryProperties;
	}

	public boolean isBackgroundRefresh() {
		return backgroundRefresh;
	}

	public void setBackgroundRefresh(boolean backgroundRefresh) {
		this.backgroundRefresh = backgroundRefresh;
	}

	public CredentialsMethod getCredentials() {
		return credentials;
	}

	public void setCredentials(CredentialsMethod credentials) {
		this.credentials = credentials;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns -1 when no id attribute was read or set.
	 */
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getAutomaticRefreshInterval() {
		return automaticRefreshInterval;
	}

	/**
	 * A negative value drops the interval attribute from toString.
	 */
	public void setAutomaticRefreshInterval(int automaticRefreshInterval) {
		this.automaticRefreshInterval = automaticRefreshInterval;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getMinimumRefreshableVersion() {
		return minimumRefreshableVersion;
	}

	public void setMinimumRefreshableVersion(int minimumRefreshableVersion) {
		this.minimumRefreshableVersion = minimumRefreshableVersion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNew() {
		return newConnection;
	}

	public void setNew(boolean newConnection) {
		this.newConnection = newConnection;
	}

	public String getConnectionFile() {
		return connectionFile;
	}

	public void setConnectionFile(String connectionFile) {
		this.connectionFile = connectionFile;
	}

	public boolean isOnlyUseConnectionFile() {
		return onlyUseConnectionFile;
	}

	public void setOnlyUseConnectionFile(boolean onlyUseConnectionFile) {
		this.onlyUseConnectionFile = onlyUseConnectionFile;
	}

	public ReconnectionMethod getReconnectionMethod() {
		return reconnectionMethod;
	}

	public void setReconnectionMethod(ReconnectionMethod reconnectionMethod) {
		this.reconnectionMethod = reconnectionMethod;
	}

	public int getRefreshedVersion() {
		return refreshedVersion;
	}

	public void setRefreshedVersion(int refreshedVersion) {
		this.refreshedVersion = refreshedVersion;
	}

	public boolean isRefreshOnLoad() {
		return refreshOnLoad;
	}

	public void setRefreshOnLoad(boolean refreshOnLoad) {
		this.refreshOnLoad = refreshOnLoad;
	}

	public boolean isSaveData() {
		return saveData;
	}

	public void setSaveData(boolean saveData) {
		this.saveData = saveData;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getSingleSignOnID() {
		return singleSignOnId;
	}

	/**
	 * The value is written as the last attribute of the connection tag.
	 */
	public void setSingleSignOnID(String singleSignOnId) {
		this.singleSignOnId = singleSignOnId;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public DatabaseSourceType getDatabaseSourceType() {
		return databaseSourceType;
	}

	/**
	 * Passing NONE removes the type attribute from toString output.
	 */
	public void setDatabaseSourceType(DatabaseSourceType databaseSourceType) {
		this.databaseSourceType = databaseSourceType;
	}
}
