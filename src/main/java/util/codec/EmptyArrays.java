package util.codec;

interface EmptyArrays {
            byte[] EMPTY_KEY = new byte[0];

            byte[] EMPTY_IV  = new byte[0];

            byte[] EMPTY_TAG = new byte[0];
}
