/*
 * Implements the RC4 stream cipher over a 256-byte state kept in an Arc4Key, plus a hex-string
 * decoder. ARC4Init must run first to permute the state from the key and zero both indices. Each
 * ARC4Update then XORs keystream into the buffer in place and saves the indices back, so
 * successive calls continue one keystream and the same call both encrypts and decrypts.
 */
package com.quavirex.poslib.TAMS.tams;

public class ARC4 
{
	public static byte[] hexStringToBytes(String hexString){
		// Needs an even number of hex digits, because an odd length throws on the last substring.
		// Example: "0aff" gives {0x0A, (byte)0xFF}.
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		int dataIndex = 0;
		for(int i=0; i < len; i+=2){
			String str = hexString.substring(i, i+2);//Get two hex digits.
			data[dataIndex++] = (byte)Integer.parseInt(str, 16);//hex ascii to binary int, then to byte
		}
		
		return data;
	}
	
	public void ARC4Init(byte []pcKeyData,int iKeyDataLen, Arc4Key pKey)
      {
          byte []pcState;
          int uiCounter,xlen, x=0;
          pcState = pKey.getState();
          for(uiCounter=0;uiCounter <256;uiCounter++)
         {
             pcState[uiCounter] = (byte)uiCounter;
         }
         pKey.setX(0);
         pKey.setY(0);
         uiCounter=0;

         // xlen stays 0, so any nonzero key length runs all 256 steps and a zero length runs none.
         for(xlen=0; xlen < iKeyDataLen && uiCounter<256;uiCounter++)
         {

             // & 0xFF wraps the sum of signed bytes into 0..255.
             x = (x + (pcState[uiCounter] + pcKeyData[uiCounter % iKeyDataLen])) & 0xFF;
             byte temp=pcState[uiCounter];
             pcState[uiCounter]=pcState[x];
             pcState[x]=temp;
         }
         pKey.setState(pcState);
     }
     public void ARC4Update(byte[]pcBuffer,int iBufLen, Arc4Key pKey)
     {
         int iX,iY,uiCounter = 0;
         byte[]pcState;
 
         iX=pKey.getX();
         iY=pKey.getY();
         pcState = pKey.getState();
 
         while(uiCounter < iBufLen)
         {
             iX=iX+1&0xFF;
             iY=(iY+pcState[iX])&0xFF;
             byte temp=pcState[iX];
             pcState[iX]=pcState[iY];
             pcState[iY]=temp;
             // After the swap, pcState[iX] holds the old S[j] and temp holds the old S[i]; their
             // sum mod 256 picks the keystream byte.
             pcBuffer[uiCounter]^= pcState[(pcState[iX]+temp)&0xFF];
             uiCounter++;
         }
         pKey.setY(iY);
         pKey.setX(iX);
     }
}
