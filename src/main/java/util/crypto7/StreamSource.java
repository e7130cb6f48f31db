/*
 * Abstract CountedItem whose getCount returns the inherited count, leaving subclasses to supply
 * openStream, which maps a name to a ChannelSource.
 */
package util.crypto7;

import util.common.CountedItem;

public abstract class StreamSource extends CountedItem
{
private static int branchCounter;
private static int branchState=1;

public StreamSource(int count){super(count);}

/*
* @return  the count held by the base item
*/
public int getCount()
{
int state=StreamSource.branchState;
int sum=(state&0x74)+(state|0x74);
// branchCounter becomes (branchState+115)%128, 116 from the initial 1, and branchState then
// becomes that plus 7; neither changes the returned count.
int mixed=~sum+((sum&~0)<<1);
StreamSource.branchCounter=mixed%128;
int parity=mixed%2;
int count=this.count;
int counter=StreamSource.branchCounter;
int common=counter&7;
int next=((counter|7)&~common)+(common<<1);
StreamSource.branchState=next%128;
int parityAfter=next%2;
return count;
}

public abstract ChannelSource openStream(String name);
}
