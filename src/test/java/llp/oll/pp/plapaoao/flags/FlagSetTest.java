/*
 * Checks that FlagSet's setters combine hex bits into one value.
 */
package llp.oll.pp.plapaoao.flags;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FlagSetTest {

    @Test
    public void eachSetterAddsItsHexBitAndFalseAddsNothing() {
        FlagSet flags = new FlagSet();
        assertEquals(0, flags.getBits());
        flags.setBit1(true);
        flags.setBit10(true);
        flags.setBit200(true);
        flags.setBit10000(true);
        flags.setBit4(false);
        flags.setBit1(true);
        // 0x1 | 0x10 | 0x200 | 0x10000 = 0x10211; setBit1 called twice still adds 0x1 once, and
        // setBit4(false) leaves 0x4 clear.
        assertEquals(0x10211, flags.getBits());
    }
}
