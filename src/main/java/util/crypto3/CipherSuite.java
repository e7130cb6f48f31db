package util.crypto3;

final class CipherSuite {

    enum Kind {
        SECOND
    }
}
