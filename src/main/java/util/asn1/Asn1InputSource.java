package util.asn1;

import java.util.ArrayList;
import java.util.List;

/** The elements gathered for a sequence. */
public class Asn1InputSource {

    final List<Asn1Writable> items = new ArrayList<>();

    public void add(Asn1Writable item) {
        items.add(item);
    }
}
