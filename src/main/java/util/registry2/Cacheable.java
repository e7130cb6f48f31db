package util.registry2;

import util.base.BaseMarker;

public interface Cacheable extends BaseMarker
{
}
