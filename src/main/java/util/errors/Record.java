/*
 * Pairs a numeric code with a label list collected through a builder. The builder keeps up to four
 * lists, each under its own key, and build copies every one that is not null. The record keeps
 * only the list stored under key 131072.
 */
package util.errors;

public class Record {
    public final int code;
    /**
     * Holds the copy of the list set under key 131072, or null if none was set.
     */
    public final ObjectList<Label> labels;

    private Record(int code, ObjectList<Label> primary, ObjectList<Label> secondary,
                   ObjectList<Label> tertiary, ObjectList<Label> quaternary) {
        this.code = code;
        this.labels = secondary;
    }

    public static class Builder {
        private int code;
        private ObjectList<Label> primary;
        private ObjectList<Label> secondary;
        private ObjectList<Label> tertiary;
        private ObjectList<Label> quaternary;

        /**
         * Only these four keys are accepted, and each one picks one list slot.
         */
        private boolean isValidKey(int key) {
            return key == 65536 || key == 131072 || key == 262144 || key == 524288;
        }

        public Builder set(int key, ObjectList<Label> value) throws CheckException {
            if (!isValidKey(key)) {
                // An unknown key, such as 1, fails with code 119 and leaves every slot unchanged.
                throw new CheckException(119, null);
            }
            if (key == 65536) {
                this.primary = value;
            } else if (key == 131072) {
                this.secondary = value;
            } else if (key == 262144) {
                this.tertiary = value;
            } else if (key == 524288) {
                this.quaternary = value;
            }
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        // Builds the record from copies of the lists set so far.
        public Record build() {
            return new Record(this.code, this.primary != null ? this.primary.copy() : null,
                    this.secondary != null ? this.secondary.copy() : null,
                    this.tertiary != null ? this.tertiary.copy() : null,
                    this.quaternary != null ? this.quaternary.copy() : null);
        }
    }
}
