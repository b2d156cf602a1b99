package ir.pelleza.app.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the program frames that AddProgramActivity sends to a device. Every frame is:
 * <pre>
 * | field  | bytes | content                                                       |
 * |--------|-------|---------------------------------------------------------------|
 * | prefix | n     | the prefix string as US-ASCII, as given (AddProgram sends 6)  |
 * | code   | 1     | the builder's CODE_* constant                                 |
 * | body   | ...   | the builder's values in parameter order (table below)         |
 * | hour   | 1     |                                                               |
 * | minute | 1     |                                                               |
 * | days   | 1     | bit 0 Saturday, 1 Sunday, 2 Monday, 3 Tuesday, 4 Wednesday,   |
 * |        |       | 5 Thursday, 6 Friday (1 = selected); bit 7 is 0               |
 * | title  | 1 + m | m, the title's UTF-8 length (0..255), then those m bytes      |
 * </pre>
 * In a body a byte or an int takes one byte (an int is cast), a boolean is 1 or 0:
 * <pre>
 * | code | builder    | body                                                     |
 * |------|------------|----------------------------------------------------------|
 * | 0x01 | switch     | switchNo, status                                         |
 * | 0x02 | dimmer     | outputNo, valueOff, valueOn1, valueOn2                   |
 * | 0x03 | rgb        | selectedOutput, r1, g1, b1, r2, g2, b2, dim1, dim2       |
 * | 0x04 | thermostat | output, mode, setting, difference                        |
 * | 0x05 | fan coil   | output, mode, setting, difference                        |
 * | 0x06 | remote     | k, the IR code's length (2 bytes, big-endian), k bytes   |
 * </pre>
 * A title over 255 UTF-8 bytes or an IR code over 65535 bytes is rejected with an
 * IllegalArgumentException rather than cut short.
 */
public final class CommandFactory {

    public static final byte CODE_SWITCH = 0x01;
    public static final byte CODE_DIMMER = 0x02;
    public static final byte CODE_RGB = 0x03;
    public static final byte CODE_THERMOSTAT = 0x04;
    public static final byte CODE_FAN_COIL = 0x05;
    public static final byte CODE_REMOTE = 0x06;

    private CommandFactory() {
    }

    /** A switch (or input) program: turn switch {@code switchNo} on or off. */
    public static byte[] makeProgramSwitchControl(String prefix, byte switchNo, boolean status,
            byte hour, byte minute, boolean thursday, boolean wednesday, boolean tuesday,
            boolean monday, boolean sunday, boolean saturday, boolean friday, String title) {
        byte[] body = {switchNo, (byte) (status ? 1 : 0)};
        return frame(prefix, CODE_SWITCH, body, hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** A dimmer program: the off value and the two on values (a level or a fade code). */
    public static byte[] makeProgramDimmerControl(String prefix, byte outputNo, int valueOff,
            int valueOn1, int valueOn2, byte hour, byte minute, boolean thursday,
            boolean wednesday, boolean tuesday, boolean monday, boolean sunday, boolean saturday,
            boolean friday, String title) {
        byte[] body = {outputNo, (byte) valueOff, (byte) valueOn1, (byte) valueOn2};
        return frame(prefix, CODE_DIMMER, body, hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** An RGB program: both outputs' colours and their two dim values. */
    public static byte[] makeProgramRgbControl(String prefix, byte selectedOutput, int r1, int g1,
            int b1, int r2, int g2, int b2, int dim1, int dim2, byte hour, byte minute,
            boolean thursday, boolean wednesday, boolean tuesday, boolean monday, boolean sunday,
            boolean saturday, boolean friday, String title) {
        byte[] body = {selectedOutput, (byte) r1, (byte) g1, (byte) b1, (byte) r2, (byte) g2,
                (byte) b2, (byte) dim1, (byte) dim2};
        return frame(prefix, CODE_RGB, body, hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** A thermostat (or humidity) program: an output's mode, set point and difference. */
    public static byte[] makeProgramThermostatControl(String prefix, byte output, byte mode,
            byte setting, byte difference, byte hour, byte minute, boolean thursday,
            boolean wednesday, boolean tuesday, boolean monday, boolean sunday, boolean saturday,
            boolean friday, String title) {
        byte[] body = {output, mode, setting, difference};
        return frame(prefix, CODE_THERMOSTAT, body, hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** A fan coil (or power plant) program: an output's mode, set point and difference. */
    public static byte[] makeProgramFanCoilControl(String prefix, byte output, byte mode,
            byte setting, byte difference, byte hour, byte minute, boolean thursday,
            boolean wednesday, boolean tuesday, boolean monday, boolean sunday, boolean saturday,
            boolean friday, String title) {
        byte[] body = {output, mode, setting, difference};
        return frame(prefix, CODE_FAN_COIL, body, hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** A remote program: send the learnt IR code {@code irCode}. */
    public static byte[] makeProgramRemoteControl(String prefix, byte[] irCode, byte hour,
            byte minute, boolean thursday, boolean wednesday, boolean tuesday, boolean monday,
            boolean sunday, boolean saturday, boolean friday, String title) {
        return frame(prefix, CODE_REMOTE, withLength(irCode, 2), hour, minute,
                days(thursday, wednesday, tuesday, monday, sunday, saturday, friday), title);
    }

    /** Header, body, then the common tail: hour, minute, days, length-prefixed title. */
    private static byte[] frame(String prefix, byte code, byte[] body, byte hour, byte minute,
            byte days, String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, prefix.getBytes(StandardCharsets.US_ASCII));
        out.write(code);
        write(out, body);
        out.write(hour);
        out.write(minute);
        out.write(days);
        write(out, withLength(title.getBytes(StandardCharsets.UTF_8), 1));
        return out.toByteArray();
    }

    /** Packs the day flags: bit 0 Saturday .. bit 5 Thursday, bit 6 Friday. */
    private static byte days(boolean thursday, boolean wednesday, boolean tuesday, boolean monday,
            boolean sunday, boolean saturday, boolean friday) {
        boolean[] week = {saturday, sunday, monday, tuesday, wednesday, thursday, friday};
        int packed = 0;
        for (int bit = 0; bit < week.length; bit++) {
            if (week[bit]) {
                packed |= 1 << bit;
            }
        }
        return (byte) packed;
    }

    /** {@code data} behind its length, written big-endian in {@code lengthBytes} bytes. */
    private static byte[] withLength(byte[] data, int lengthBytes) {
        int max = (1 << (8 * lengthBytes)) - 1;
        if (data.length > max) {
            throw new IllegalArgumentException(data.length + " bytes exceed the limit of " + max);
        }
        byte[] result = new byte[lengthBytes + data.length];
        for (int i = 0; i < lengthBytes; i++) {
            result[i] = (byte) (data.length >>> (8 * (lengthBytes - 1 - i)));
        }
        System.arraycopy(data, 0, result, lengthBytes, data.length);
        return result;
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
