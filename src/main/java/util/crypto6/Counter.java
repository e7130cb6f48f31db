package util.crypto6;

public interface Counter
{
    int count();
}
