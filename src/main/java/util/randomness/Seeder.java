package util.randomness;

/**
 * Fills a buffer with random bytes.
 */
public interface Seeder {

    void seed(byte[] bytes);
}
