package util.classname;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class ClassNamesTest {

    @Test
    public void shortNamesDropThePackageAndDotInnerClasses() {
        assertEquals("ClassNames", ClassNames.getClassName(ClassNames.class));
        assertEquals("Map.Entry", ClassNames.getClassName(Map.Entry.class));
        assertEquals("String[][]", ClassNames.getClassName(String[][].class));
        assertEquals("Plain", ClassNames.toSimpleName("Plain"));
    }

    @Test
    public void missingNamesGiveEmptyText() {
        assertEquals("", ClassNames.getClassName(null));
        assertEquals("", ClassNames.toSimpleName(""));
    }
}
