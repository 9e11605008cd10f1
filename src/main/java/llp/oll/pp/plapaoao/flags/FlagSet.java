/*
 * Builds an int bit mask. Each of the sixteen setters ORs in one fixed bit, the one its hex suffix
 * names, when its argument is true, and does nothing when it is false, so a bit can be set but
 * never cleared. The bits used run from 1 to 65536, which all lie below the 28-bit mask applied in
 * getBits.
 */
package llp.oll.pp.plapaoao.flags;

public class FlagSet {

    /**
     * Starts at zero, so only bits set through the setters are reported.
     */
    private int bits = 0;

    public FlagSet() {
    }

    /**
     * Passing false leaves a bit that was set earlier still set.
     */
    public void setBit1000(boolean on) {
        if (on) {
            bits = 4096 | bits;
        }
    }

    public void setBit4000(boolean on) {
        if (on) {
            bits = 16384 | bits;
        }
    }

    /**
     * 65536 is the highest bit any setter sets.
     */
    public void setBit10000(boolean on) {
        if (on) {
            bits = 65536 | bits;
        }
    }

    public void setBit2(boolean on) {
        if (on) {
            bits |= 2;
        }
    }

    public void setBit20(boolean on) {
        if (on) {
            bits |= 32;
        }
    }

    public void setBit8(boolean on) {
        if (on) {
            bits |= 8;
        }
    }

    public void setBit200(boolean on) {
        if (on) {
            bits |= 512;
        }
    }

    public void setBit1(boolean on) {
        if (on) {
            bits |= 1;
        }
    }

    public void setBit10(boolean on) {
        if (on) {
            bits |= 16;
        }
    }

    public void setBit2000(boolean on) {
        if (on) {
            bits |= 8192;
        }
    }

    public void setBit80(boolean on) {
        if (on) {
            bits |= 128;
        }
    }

    public void setBit100(boolean on) {
        if (on) {
            bits |= 256;
        }
    }

    public void setBit400(boolean on) {
        if (on) {
            bits |= 1024;
        }
    }

    public void setBit40(boolean on) {
        if (on) {
            bits |= 64;
        }
    }

    public void setBit4(boolean on) {
        if (on) {
            bits |= 4;
        }
    }

    public void setBit8000(boolean on) {
        if (on) {
            bits |= 32768;
        }
    }

    public void setBit800(boolean on) {
        if (on) {
            bits |= 2048;
        }
    }

    // Only the low 28 bits are reported.
    public int getBits() {
        // None of the setters' bits are above bit 16, so this mask never removes one of them.
        return 268435455 & this.bits;
    }
}
