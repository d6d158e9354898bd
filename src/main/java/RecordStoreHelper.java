/*
 * Saves and reads strings as records in a named RMS record store, each one encoded with writeUTF.
 * openStore must succeed before the other methods are called, since they all use the store it
 * opens, and close releases that store. Failures come back as false, -1 or an empty string rather
 * than as exceptions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreHelper 
{
	private RecordStore recordStore = null;
	
	private RecordEnumeration enumeration;
	
	private int lastId;
	
	private int recordId;
	
	private byte[] data;
	
	private String text;
	
	private String storeName;
	
	public int[] recordIds;
	
	public int index = 0;
	
	public String[] names;
	
	public boolean openStore(String storeName)
	{
		this.storeName = storeName;
		try
        {
        	// Passing true creates the store if it does not exist yet.
        	recordStore = RecordStore.openRecordStore(storeName, true);
        }
        catch (RecordStoreException e)
        {
        	System.out.println("open " + storeName + " error:" + e.getMessage());
        	
        	return false;
        }
        
        return true;
	}

	public void close()
	{
		try 
		{
			// A store that is not open is ignored here, so a second close prints nothing.
			recordStore.closeRecordStore();
		} 
		catch (RecordStoreNotOpenException e1) 
		{
			
		} 
		catch (RecordStoreException e2) 
		{
			System.out.println("close " + storeName + " error:" + e2.getMessage());
		}
	}
	
	public int getRecordCount()
	{
		// Stays -1 when the store is not open.
		int count = -1;
		
		try 
		{
			count = recordStore.getNumRecords();
		} 
		catch (RecordStoreNotOpenException e) 
		{
			System.out.println("getNumRecord error:" + e.getMessage());
		}
		
		return count;
	}
	
	public int addString(String string)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 DataOutputStream dos = new DataOutputStream(baos);
		try 
		{
			// writeUTF puts a two-byte length before the text, and getString reads the bytes back
			// with readUTF.
			dos.writeUTF(string);
			
			byte []bytes = baos.toByteArray();
			
			// Kept in the field as well, because setString returns this value.
			recordId = recordStore.addRecord(bytes, 0, bytes.length);
		} 
		catch (Exception e) 
		{
			return -1;
		}
	    
		return recordId;
	}
	
	// Returns the id of the record last added, not the one just written, or -1 when the write fails.
	public int setString(int recordId, String string)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 DataOutputStream dos = new DataOutputStream(baos);
		try 
		{
			dos.writeUTF(string);
			
			byte []bytes = baos.toByteArray();
			
			// Replaces the bytes stored under the existing id, so the id does not change.
			recordStore.setRecord(recordId, bytes, 0, bytes.length);
		} 
		catch (Exception e) 
		{
			return -1;
		}
	    
		return this.recordId;
	}

	
	public String getString(int recordId)
	{
		String text = "";
		
		try 
		{
			// The raw bytes of the last record read stay in the data field.
			data = recordStore.getRecord(recordId);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);

	        DataInputStream dis = new DataInputStream(bais);

	        text = dis.readUTF();
		} 
		catch (Exception e) 
		{
			
		}
		
		// Any failure, such as an unknown id, returns an empty string, which cannot be told apart
		// from a stored empty string.
		return text;
	}
}
