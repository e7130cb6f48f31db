package util.check;

import java.util.EnumMap;
import java.util.Map;

/** The configuration read from XML: a secret and a keys section, each with string, int and bool values. */
public final class ConfigData {

    public enum SectionKind { SECRET, KEYS }

    public enum MapKind { STRING, INT, BOOL }

    private final Map<SectionKind, Section> sections = new EnumMap<>(SectionKind.class);

    public void setSection(SectionKind kind, Section section) {
        sections.put(kind, section);
    }

    public Section getSection(SectionKind kind) {
        return sections.get(kind);
    }

    public final class Section {
        private final Map<MapKind, Map<String, String>> values = new EnumMap<>(MapKind.class);

        public void setValues(MapKind kind, Map<String, String> map) {
            values.put(kind, map);
        }

        public Map<String, String> getValues(MapKind kind) {
            return values.get(kind);
        }
    }
}
