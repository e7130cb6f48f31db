package util.text;

/**
 * <p>Assists in implementing {@link Object#toString()} methods.</p>
 * <p>The exact format of the <code>toString</code> is determined by
 * the {@link ToStringStyle} passed into the constructor.</p>
 *
 * @see ToStringStyle
 */
public class ToStringHelper implements Tag<String> {

    private static volatile ToStringStyle DEFAULT_STYLE = ToStringStyle.DEFAULT;

    /**
     * The <code>StringBuffer</code> being populated.
     */
    private final StringBuffer buffer;

    /**
     * The <code>ToStringStyle</code> to use.
     */
    private final ToStringStyle style;

    /**
     * The object being output.
     */
    private final Object object;

    // Constructors
    // ----------------------------------------------------------------------------
    /**
     * Constructs a builder for the specified object using the default output style.
     *
     * @param object the <code>Object</code> to build a <code>toString</code> for, may be <code>null</code>
     */
    public ToStringHelper(final Object object) {
        this(object, null, null);
    }

    public static ToStringStyle getDefaultStyle() {
        return DEFAULT_STYLE;
    }

    public ToStringHelper append(final String fieldName, final int value) {
        style.appendInt(buffer, fieldName, value);
        return this;
    }

    public StringBuffer getStringBuffer() {
        return buffer;
    }

    /**
     * Returns the <code>ToStringStyle</code> in use.
     *
     * @return the ToStringStyle being used
     */
    public ToStringStyle getStyle() {
        return style;
    }

    /**
     * <p>Returns the built <code>toString</code>.</p>
     * <p>
     * <p>This method appends the end of data indicator, or the null text if there is no object.</p>
     *
     * @return the build <code>toString</code>
     */
    @Override
    public String toString() {
        if (getObject() == null) {
            getStringBuffer().append(getStyle().getNullText());
        } else {
            style.appendEnd(getStringBuffer(), getObject());
        }
        return getStringBuffer().toString();
    }

    /**
     * Constructs a builder for the specified object.
     * <p>
     * <p>If the style is <code>null</code>, the default style is used.</p>
     * <p>
     * <p>If the buffer is <code>null</code>, a new one is created.</p>
     *
     * @param object the <code>Object</code> to build a <code>toString</code> for, may be <code>null</code>
     * @param style  the style of the <code>toString</code> to create, may be <code>null</code>
     * @param buffer the <code>StringBuffer</code> to populate, may be <code>null</code>
     */
    public ToStringHelper(final Object object, ToStringStyle style, StringBuffer buffer) {
        if (style == null) {
            style = getDefaultStyle();
        }
        if (buffer == null) {
            buffer = new StringBuffer(512);
        }
        this.buffer = buffer;
        this.style = style;
        this.object = object;

        style.appendStart(buffer, object);
    }

    /**
     * <p>Append to the {@code toString} an {@code Object}
     * value.</p>
     *
     * @param fieldName the field name
     * @param obj       the value to add to the {@code toString}
     * @return this
     */
    public ToStringHelper append(final String fieldName, final Object obj) {
        style.appendObject(buffer, fieldName, obj, null);
        return this;
    }

    /**
     * Returns the <code>Object</code> being output.
     *
     * @return The object being output.
     */
    public Object getObject() {
        return object;
    }

}
