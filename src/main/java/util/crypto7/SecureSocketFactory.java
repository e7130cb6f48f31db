/*
 * Loader that unwraps key material into an Envelope and then into a Session. open builds an
 * EncryptedBlob from an AES key generated through a Seeder, which passes the token key to a
 * SecureRandom from the token source, and unwraps the blob's payload with the config bytes, cipher
 * and auth keys and the protocol. parse hands the Envelope and key pad to createSession, which
 * unwraps the Envelope's input bytes into a Session. Every call also advances the static
 * branchState and branchCounter, which all instances share.
 */
package util.crypto7;

import java.security.SecureRandom;
import util.cipher3.ByteBlock;
import util.cipher3.ByteCipher;
import util.cipher3.EncryptedBlob;
import util.config.ConfigValue;
import util.crypto3.SecureTokenSource;
import util.crypto4.AesUtil;
import util.env.CodedException2;
import util.errors.Failure;
import util.keywrap.KeyUnwrapper;
import util.randomness.Seeder;
import util.support.GeneralException;

public class SecureSocketFactory extends Loader
{
/**
 * Byte table read by decodeString; it stays null until the static initializer runs initKeyBytes.
 */
private static byte[] encodedBytes=null;
/**
 * Branch counters shared by all instances; each public method adds a constant to one of them,
 * stores the result modulo 128 in the other, and branches on whether the sum is odd.
 */
private static int branchState;
private static int branchCounter;
/**
 * Protocol identifier passed unchanged to KeyUnwrapper.unwrapKey in open.
 */
private int protocol;

static
{
// The table must be filled before any decodeString call; with a null table decodeString takes a
// different start value.
initKeyBytes();
branchState=0;
branchCounter=1;
}

public SecureSocketFactory(int protocol)
{
this.protocol=protocol;
}

@Override
public Result parse(Envelope env,SecretBuffer keyPad)throws Failure,GeneralException,CodedException2
{
try{
int state=SecureSocketFactory.branchState;
int common=state&0x27;
// This expression equals state plus 0x27; from the initial state 0 it gives 39, which becomes
// branchCounter.
int mixed=((state^0x27|common)<<1)-~-((state|0x27)&~common)-1;
branchCounter=mixed%128;
int parity=mixed%2;
Session result=createSession(env,keyPad);
int counter=branchCounter;
// This equals counter plus 0x27; for counter 39 it gives 78, which is even, so the result is
// returned directly.
int next=((counter|0x27)<<1)-(counter^0x27);
SecureSocketFactory.branchState=next%128;
if((next%2!=0?1:0)!=1)return result;
try{
Class<Object> objectClass=Object.class;
byte zero=(byte)0;
byte minusOne=(byte)(zero-1);
((Integer)objectClass.getMethod(decodeString(zero,minusOne,(byte)(minusOne+1)),null).invoke(null,null)).intValue();
return result;
}catch(Throwable e){
try{
Throwable eCause=e.getCause();
// A reflective failure is rethrown as its cause when it has one, so the underlying exception
// reaches the caller.
if(eCause!=null)throw eCause;
throw e;
}catch(Throwable exVal){throw exVal;}
}
}catch(Throwable t){throw sneakyThrow(t);}
}

public Session createSession(Envelope env,SecretBuffer keyPad)throws Failure
{
try{
byte[] compressedKey=env.getInput().copyBytes();
// The unwrap uses the key pad's length and data, and reads its input from a copy of the Envelope's
// bytes.
KeyUnwrapper.WrappedKey wrappedKey=KeyUnwrapper.unwrapKeyBlob(keyPad.getLength(),keyPad.getData(),compressedKey);
Session session;
try{
session=new Session(keyPad.getLength(),wrappedKey.getVersion(),wrappedKey.getKey());
}
finally
{
// These run in finally, so both buffers go through decryptBytes even when the Session constructor
// throws.
ByteCipher.decryptBytes(wrappedKey.getKey());
ByteCipher.decryptBytes(compressedKey);
}
// An even sum returns the session directly; an odd one first makes a reflective call.
int next=branchCounter+7;
branchState=next%128;
if((next%2!=0?0:1)!=0)return session;
try{
Class<Object> objectClass=Object.class;
byte zero=(byte)0;
byte minusOne=(byte)(zero-1);
((Integer)objectClass.getMethod(decodeString(zero,minusOne,(byte)(minusOne+1)),null).invoke(null,null)).intValue();
return session;
}catch(Throwable e){
try{
Throwable eCause=e.getCause();
if(eCause!=null)throw eCause;
throw e;
}catch(Throwable exVal){throw exVal;}
}
}catch(Throwable t){throw sneakyThrow(t);}
}

@Override
public Envelope open(ConfigValue cv,String type,byte[] cipherKey,byte[] authKey,SecureTokenSource sts)throws Failure,CodedException2
{
Seeder keyWrapper=new Seeder()
{
private static byte[] encodedBytes=null;
private static int branchState;

static
{
initKeyBytes();
branchState=1;
}

@Override
public void seed(byte[] tokenKey)
{
try{
Class byteArray=byte[].class;
int state=branchState;
// This equals state plus 0x6b, so the initial state 1 gives 108, which is even and selects the
// else branch.
int mixed=(state^0x6b)+((state&0x6b)<<1);
int counter=mixed%128;
if((mixed%2!=0?75:66)!=66){
SecureRandom sr=sts.createSecureRandom();
try{
// Both branches pass tokenKey to a method found by reflection on a fresh SecureRandom from the
// token source.
Object[] args={tokenKey};
Class.forName(decodeString((byte)encodedBytes[20],(byte)encodedBytes[18],(byte)encodedBytes[20]))
.getMethod(decodeString((byte)encodedBytes[18],(byte)encodedBytes[20],(byte)encodedBytes[18]),byteArray).invoke(sr,args);
}catch(Throwable e){
Throwable eCause=e.getCause();
if(eCause!=null)throw eCause;
throw e;
}
try{
int quotient=28/0;
}catch(Throwable e){throw e;}
}
else{
SecureRandom sr=sts.createSecureRandom();
try{
Object[] args={tokenKey};
Class.forName(decodeString((byte)encodedBytes[20],(byte)encodedBytes[18],(byte)encodedBytes[20]))
.getMethod(decodeString((byte)encodedBytes[18],(byte)encodedBytes[20],(byte)encodedBytes[18]),byteArray).invoke(sr,args);
}catch(Throwable e){
Throwable eCause=e.getCause();
if(eCause!=null)throw eCause;
throw e;
}
}
}catch(Throwable t){throw sneakyThrow(t);}
}

// Rebuilds a hidden string from the encoded table
private static String decodeString(short ostr,int off,short tlen)
{
// Builds a string whose first character comes from ostr and each later character from the previous
// one plus the next table entry minus 3.
byte[] keys=encodedBytes;
int length=off*17+9;
int value=ostr*4+106;
int index=11-tlen*8;
byte[] valBytes=new byte[length];
int stop=length-1;
int pos;
if(keys==null)
{
value=index+stop-3;
pos=0;
}
else
{
pos=0;
}
while(true)
{
valBytes[pos]=(byte)value;
int nextPos=pos+1;
if(pos==stop)
{
return new String(valBytes,0);
}
index++;
value=value+keys[index]-3;
pos=nextPos;
}
}

private static void initKeyBytes()
{
encodedBytes=new byte[]{ 95,-22,64,120,-6,22,-1,-47,58,-2,-12,17,-6,24,-18,-48,72,-11,1,21,0,-6,14,8,-72,40,21,1,21,0 ,
-10 ,-16,18,16,-7 ,14 ,1};
}

private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
throw (T)thrown;
}
};
EncryptedBlob blob=new EncryptedBlob(AesUtil.generateKey(keyWrapper),true);

// Works on a copy of the config bytes, which decryptBytes processes in finally after the unwrap.
byte[] rootKeyData=cv.copyBytes();

Envelope envelope;

try
{
envelope=KeyUnwrapper.unwrapKey(protocol,rootKeyData,cipherKey,authKey,sts,new ByteBlock(blob.readPayload(),true));
}
finally{ByteCipher.decryptBytes(rootKeyData);
}
int counter=branchCounter;
// This equals counter plus 0x57; the sum modulo 128 becomes the new branchState.
int mixed=(counter&0x57)+(counter|0x57);
branchState=mixed%128;
if((mixed%2!=0?52:78)!=78){
try{
int length=((Object[]) null).length;
return envelope;
}catch(Throwable e){throw e;
}
}
return envelope;}

// Rebuilds a hidden string from the encoded table
private static String decodeString(short ostr,byte off,short tlen){
int index=off+4;
byte[] keys=SecureSocketFactory.encodedBytes;
int length=8-tlen*2;
int value=104-ostr*2;
byte[] valBytes=new byte[length];
int stop=length-1;
int pos;

if(keys==null)
{
value=index+stop+3;
pos=0;
}
else
{
pos=0;
}
while(true)
{
valBytes[pos]=(byte)value;
index++;
int nextPos=pos+1;
if(pos==stop)
{
return new String(valBytes,0);
}
value=value+keys[index]+3;
pos=nextPos;
}
}private static void initKeyBytes()
{
encodedBytes=new byte[]{ 66 ,126,-81,-26,-10,15,-14,-40,41,-14,-2};
}

/**
 * The cast to T is erased at runtime, so any Throwable, checked ones included, is rethrown
 * unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t).
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
{
throw (T)thrown;
}}
