package util.text;

/**
 * How {@link ToStringHelper} lays out an object: {@code Name[field=value,field=value]}.
 */
public class ToStringStyle {
    public static final ToStringStyle DEFAULT = new ToStringStyle();

    public void appendStart(StringBuffer buffer, Object object) {
        if (object != null) {
            buffer.append(object.getClass().getSimpleName()).append('[');
        }
    }

    public void appendEnd(StringBuffer buffer, Object object) {
        if (buffer.charAt(buffer.length() - 1) == ',') {
            buffer.setLength(buffer.length() - 1);
        }
        buffer.append(']');
    }

    public void appendInt(StringBuffer buffer, String fieldName, int value) {
        buffer.append(fieldName).append('=').append(value).append(',');
    }

    public void appendObject(StringBuffer buffer, String fieldName, Object value, Boolean fullDetail) {
        buffer.append(fieldName).append('=').append(value == null ? getNullText() : value).append(',');
    }

    public String getNullText() {
        return "<null>";
    }
}
