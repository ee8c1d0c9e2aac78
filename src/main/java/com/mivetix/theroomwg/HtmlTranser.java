package com.mivetix.theroomwg;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unpacks an archive of XOR-masked records: a 4-byte name length, the name, a 4-byte content
 * length, then the content.
 */
public class HtmlTranser {
	/**
	 * The mask is the secret's hashCode; the byte assignment keeps only its low 8 bits. XOR is its
	 * own inverse, so the same call masks and unmasks.
	 */
	public static void encode(byte[] bytes, int b_len) {	
		String secret = "MhxzKhl";
		int mask = secret.hashCode();
		for (int i = 0; i < b_len; i++) {
			bytes[i] ^= mask;
		}
	}
	
	public static int decodeRead(InputStream fin, byte[] toRead, int len) throws IOException {
		int ret = fin.read(toRead, 0, len);
		// All len bytes are unmasked even when fewer were read; callers use only the returned
		// count.
		encode(toRead,len);
		return ret;
	}
	
	/**
	 * Little-endian: 0x01020304 gives {4, 3, 2, 1}.
	 */
	public static byte[] int2Byte(int iSource) {
		byte[] bLocalArr = new byte[4];

		for( int i=0; i<4; i++ ) {
			bLocalArr[i] = (byte)( iSource>>8*i & 0xFF );
		}

		return bLocalArr;
	}

	// byte 数组与 int 的相互转换
	public static int byte2Int(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;
		for( int i =0; i < bRefArr.length; i++ ){
			bLoop = bRefArr[i];
			iOutcome+= (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}
	
	/**
	 * Returns -1 at end of stream or on a short read, and 0 after writing one file, so splitFiles
	 * loops until -1.
	 */
	public static int readFile(InputStream fin, String dir) throws IOException {
		byte[] filenameLenByte = new byte[4];
		int ret = decodeRead(fin,filenameLenByte,4);
		if ( ret<= 0  )
			return -1;
		
		int filenameLen = byte2Int(filenameLenByte);
		byte[] filenameByte = new byte[filenameLen];
		ret = decodeRead(fin,filenameByte,filenameLen);
		if ( ret <= 0 )
			return -1;
		
		String filename = new String(filenameByte);
		byte[] fileLenByte = new byte[4];
		ret = decodeRead(fin,fileLenByte,4);
		if ( ret <= 0 )
			return -1;
		
		int fileLen = byte2Int(fileLenByte);
		byte[] fileCont = new byte[1024];

		FileOutputStream fout = new FileOutputStream(dir+"/"+filename);
		// Content is copied in chunks of at most 1024 bytes; 2500 bytes are read as 1024, 1024 and
		// 452.
		int totRead = 0, willRead = (fileLen > 1024)?1024:fileLen;
		while ( totRead < fileLen ) {
			int readCnt = decodeRead(fin,fileCont,willRead);
			if ( readCnt == -1 ) {
				fout.close();
				return -1;
			}
			totRead += readCnt;
			fout.write(fileCont, 0, readCnt);
			int leftLen = fileLen - totRead;
			willRead = (leftLen > 1024)?1024:leftLen;
		}
		fout.close();
		return 0;
	}
	
	public static void splitFiles(InputStream fin, String dir) {
		try {
			while ( true ) {
				if ( readFile(fin, dir) == -1 )
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public static void splitFiles(String filename, String dir) {
		try {
			FileInputStream fin = new FileInputStream(dir+"/"+filename);
			while ( true ) {
				if ( readFile(fin, dir) == -1 )
					break;
			}
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	//create the web directory
	public static void createWebDir(String fileurl){
		File mWorkingPath = new File(fileurl);  
		if(!mWorkingPath.exists()){
			mWorkingPath.mkdirs();
		}
	}
	
	/**
	 * Copies the asset tree recursively, treating names containing a dot as files and all other
	 * names as directories. Existing files are skipped.
	 */
	public static void CopyAssets(Context context, String oldPath, String newPath) {
		String fileNames[];
		try {
			fileNames = context.getResources().getAssets().list(oldPath);
		} catch (IOException e) {
			return;
		}
			
		File mWorkingPath = new File(newPath);  
		if(!mWorkingPath.exists()){
			mWorkingPath.mkdirs();
		}
		for ( int i = 0; i < fileNames.length; i ++ ) {
			try {
				String fileName = fileNames[i];
				if( fileName.contains(".") ){// same dir.
					File outFile = new File(mWorkingPath, fileNames[i]);
					if (!outFile.exists()) {
						InputStream is = null;
						if (oldPath.length() != 0) {
							is = context.getAssets().open(oldPath +"/"+ fileName);
						} else {
							is = context.getAssets().open(fileName);
						}
						OutputStream fout = new FileOutputStream(outFile);
						byte[] buffer = new byte[1024];  
						int size = 0;
						while ((size = is.read(buffer)) > 0) {
							fout.write(buffer, 0, size);
						}
						is.close();
						fout.close();
						// After the first .dat archive is copied and unpacked, the remaining
						// entries of this folder are left unprocessed.
						if ( fileName.endsWith("dat")){
							splitFiles(fileName,newPath);
							break;
						}
					}
				}else{
					if (oldPath.length() == 0)
						CopyAssets(context, fileName, newPath+fileName+"/");
					else
						CopyAssets(context, oldPath +"/"+fileName, newPath+"/"+fileName+"/");	
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}   	
	}
}
