/*
 * Builds program frames with CommandFactory and compares them byte for byte. A frame holds the
 * prefix string's bytes, a command code, the command's values, a days byte, then a title length
 * byte followed by the UTF-8 title. The remote frame puts the IR code, behind a two-byte length,
 * before its values.
 */
package ir.pelleza.app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The frame layout written at the top of CommandFactory. */
public class CommandFactoryTest {

    @Test
    public void switchFrameCarriesPrefixCodeValuesTimeDaysAndTitle() {
        // Thursday and Saturday of the week buttons, and Friday.
        byte[] frame = CommandFactory.makeProgramSwitchControl("xxxyyy", (byte) 3, true,
                (byte) 7, (byte) 30, true, false, false, false, false, true, true, "AB");
        assertArrayEquals(new byte[]{'x', 'x', 'x', 'y', 'y', 'y', CommandFactory.CODE_SWITCH, 3, 1,
                7, 30, 0b1100001, 2, 'A', 'B'}, frame);
    }

    @Test
    public void eachDayHasItsOwnBitAndTheTitleIsCountedInUtf8Bytes() {
        byte[] frame = CommandFactory.makeProgramThermostatControl("p", (byte) 1, (byte) 2,
                (byte) 25, (byte) 1, (byte) 0, (byte) 0, false, true, false, true, false, false,
                false, "\u0634\u0628");
        // Wednesday is bit 4 and Monday bit 2; the two Persian letters take four bytes.
        assertArrayEquals(new byte[]{'p', CommandFactory.CODE_THERMOSTAT, 1, 2, 25, 1, 0, 0,
                0b10100, 4, (byte) 0xD8, (byte) 0xB4, (byte) 0xD8, (byte) 0xA8}, frame);
    }

    @Test
    public void remoteFrameCarriesTheIrCodeBehindItsTwoByteLength() {
        byte[] code = new byte[300];
        code[299] = 9;
        byte[] frame = CommandFactory.makeProgramRemoteControl("", code, (byte) 1, (byte) 2,
                false, false, false, false, false, false, false, "");
        // 300 is 0x012C, so the length goes out high byte first as 1 and 44. The code fills
        // indices 3 to 302, then the two value bytes, a zero days byte and a zero title length end
        // the 307 bytes.
        byte[] expected = new byte[1 + 2 + 300 + 4];
        expected[0] = CommandFactory.CODE_REMOTE;
        expected[1] = 1;
        expected[2] = 44;
        expected[302] = 9;
        expected[303] = 1;
        expected[304] = 2;
        assertArrayEquals(expected, frame);
    }

    @Test
    public void aTitleLongerThanItsLengthByteIsRefused() {
        // A length byte holds at most 255, so a 256-byte title must throw rather than wrap.
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.makeProgramFanCoilControl(
                "", (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, false, false, false,
                false, false, false, false, "a".repeat(256)));
    }
}
