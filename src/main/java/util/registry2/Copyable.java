package util.registry2;

import util.base.BaseCopyable;

public interface Copyable extends BaseCopyable
{
	Copyable copy();
}
