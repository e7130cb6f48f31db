package util.cipher3;

import util.secure.Clock;

/**
 * Nguồn thời gian, lấy giá trị từ {@link Clock}.
 */

public class TimeSource {
    /**
     * Truy tìm thời gian hiện tại.
     *
     * @return Thời gian được truy tìm.
     */

    public long now() {
        long then = Clock.currentTime();
        return then;
    }
}
