package gov.velvibex.courtscommon.dataaccess.base.descriptor;

import java.io.File;

/**
 * The Descriptor Objects are of various types used to tell the Data Access Layer how to
 * work with data.  The SystemDescriptor class holds the system name and the properties
 * folder and file name.
 */

public class SystemDescriptor {
	
	private String systemName;
	private String propertiesFileName;
	private String propertiesFolderName;
	

	public SystemDescriptor(String systemName, String propertiesFolderName, String propertiesFileName){
		this.systemName = systemName;
		this.propertiesFolderName = propertiesFolderName;
		this.propertiesFileName = propertiesFileName;
		
	}


	public String getSystemName() {
		return systemName;
	}


	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}


	public String getPropertiesFolderName() {
		return propertiesFolderName;
	}


	public void setPropertiesFolderName(String propertiesFolderName) {
		this.propertiesFolderName = propertiesFolderName;
	}


	public String getPropertiesFileName() {
		return propertiesFileName;
	}


	public void setPropertiesFileName(String propertiesFileName) {
		this.propertiesFileName = propertiesFileName;
	}
	
	/**
	 * Joins with the platform separator and nothing else. Folder "conf" and file "app.properties"
	 * give "conf/app.properties" on Unix. A folder already ending in a separator gets it twice,
	 * and a null part reads "null".
	 */
	public String getPropertiesFileNameAndPath(){
		return this.propertiesFolderName + File.separator + this.propertiesFileName;
	}
}
