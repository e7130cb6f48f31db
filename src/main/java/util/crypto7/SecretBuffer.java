/*
 * Holds a byte array and a length given at construction, exposes them through getters, and passes
 * the array to ByteCipher.decryptBytes in wipe. Every method also rewrites the static
 * branchCounter or branchState, which are shared by all instances.
 */
package util.crypto7;

import util.cipher3.ByteCipher;

public class SecretBuffer
{private static int branchCounter;
private static int branchState=1;
private byte[] data;
private int length;

/**
 * Keeps the caller's array reference itself, so wipe acts on the same array the caller passed in.
 */
public SecretBuffer(int id,String label,byte[] data,int length){this.data=data;
this.length=length;}

public void wipe()
{
int counter=SecretBuffer.branchCounter;
int mixed=(counter&0x27)+(counter|0x27);
branchState=mixed%128;
int parity=mixed%2;
ByteCipher.decryptBytes(data);
int counterAfter=SecretBuffer.branchCounter;
int next=(counterAfter^0x72)+((counterAfter&0x72)<<1)+0-1;
branchState=next%128;
int parityAfter=next%2;
}

public byte[] getData(){
int counter=SecretBuffer.branchCounter;
int sum=(counter&0x46)+(counter|0x46);
int mixed=((sum|0xffffffff)<<1)-~sum;
branchState=mixed%128;
int parity=mixed%2;
byte[] r=data;
int counterAfter=SecretBuffer.branchCounter;
// Since (a&b)+(a|b) equals a+b, next is counter+27; with counter 0 it is 27, which is odd, so data
// is returned before the division below.
int next=(counterAfter&0x1c)+(counterAfter|0x1c)-1;
branchState=next%128;
if((next%2==0?0:1)!=0)return r;
try {int quotient=83/0;
return r;
}catch(Throwable e){throw e;
}
}

public int getLength(){
int state=SecretBuffer.branchState;
int common=state&0x35;
// The shifted and negated terms sum to state+53, so from the initial branchState 1 branchCounter
// becomes 54.
int shifted=(state^0x35|common)<<1;
int negated=-((state|0x35)&~common);
int mixed=(shifted&negated)+(negated|shifted);
SecretBuffer.branchCounter=mixed%128;
int parity=mixed%2;
int r=length;
int counter=SecretBuffer.branchCounter;
int low=counter&0x23;
int high=counter^0x23|low;
// Here next is counter+35; with counter 54 it is 89, which is odd, so the length is returned
// before the null array access.
int next=(low&high)+(high|low);
SecretBuffer.branchState=next%128;
if((next%2==0?0:1)!=0)return r;
try {int size=((Object[]) null).length;
return r;
}catch(Throwable e){throw e;
}
}

}
