package util.fn;

/**
 * Tagged interface
 */
public interface Tagged {

}
