/*
 * Serves one mixer built from dynamic proxies. getMixer answers mixer queries by method name and
 * hands out SourceDataLine proxies, which swallow writes while sleeping for their playing time.
 * Methods that neither handler names fall to answer, which returns a default chosen by return
 * type. Each line keeps its own format, which open may replace before write times against it.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A silent audio output for the tests, which run on machines with no sound card: a mixer whose
 * line takes the sound and drops it, at the pace it would be played, so MIDI can play.
 */
public class SilentMixer extends MixerProvider {
    /**
     * The empty body makes an anonymous subclass, which is needed because the Mixer.Info
     * constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("Silent", "tests", "drops the sound", "1") {
    };
    /**
     * Stereo 16-bit frames take 4 bytes, so 176400 bytes play per second.
     */
    private static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 2, true, false);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) proxy(Mixer.class, new InvocationHandler() {
            public Object invoke(Object mixer, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                case "getMixerInfo":
                    return INFO;
                case "getSourceLineInfo":
                    return new Line.Info[] {new DataLine.Info(SourceDataLine.class, FORMAT)};
                case "getTargetLineInfo":
                case "getSourceLines":
                case "getTargetLines":
                    // getTargetLineInfo is declared to return Line.Info[] and the other two return
                    // Line[], so the return type picks which empty array fits.
                    return method.getReturnType() == Line.Info[].class ? new Line.Info[0] : new Line[0];
                case "isLineSupported":
                    return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
                case "getLine":
                    return line();
                case "getMaxLines":
                    return -1;
                default:
                    return answer(method);
                }
            }
        });
    }

    private static SourceDataLine line() {
        // A one-element array lets the anonymous handler replace the format, since a captured
        // local cannot be reassigned.
        final AudioFormat[] format = {FORMAT};
        return (SourceDataLine) proxy(SourceDataLine.class, new InvocationHandler() {
            public Object invoke(Object line, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                case "open":
                    // open() without arguments keeps the current format; any open that is given a
                    // format replaces it.
                    if (args != null && args.length > 0) {
                        format[0] = (AudioFormat) args[0];
                    }
                    return null;
                case "getFormat":
                    return format[0];
                case "write":
                    // Plays nothing, but takes as long as the sound would last.
                    Thread.sleep((Integer) args[2] * 1000L / (long) (format[0].getFrameRate() * format[0].getFrameSize()));
                    // args[2] is len of write(b, off, len); at FORMAT, 4096 bytes sleep
                    // 4096*1000/176400 = 23 ms, with integer division dropping the remainder, and
                    // all len bytes are reported written.
                    return args[2];
                case "getLineInfo":
                    return new DataLine.Info(SourceDataLine.class, format[0]);
                case "getBufferSize":
                case "available":
                    return 4096;
                default:
                    return answer(method);
                }
            }
        });
    }

    /**
     * Every boolean method answers true, so the line reads as open and running; int, long and
     * float give zero, arrays come back empty, and everything else, void methods included, gets
     * null.
     */
    private static Object answer(Method method) {
        Class type = method.getReturnType();
        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : type == long.class ? 0L
                : type == float.class ? 0f : type.isArray() ? java.lang.reflect.Array.newInstance(type.getComponentType(), 0) : null;
    }

    private static Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(SilentMixer.class.getClassLoader(), new Class[] {type}, handler);
    }
}
