/*
 * Builds short MP3s with ffmpeg from lavfi sources at 22050 Hz mono, decodes them through
 * AudioSoundFile.create and checks the decoder's rate, frame size, per-frame gains, saved cuts and
 * refusals. Cuts are measured by decoding them again and by ffprobe's duration, so ffmpeg and
 * ffprobe must be runnable on the path.
 */
package photo.video.maker.slideshow.photovideomaker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

import app.sound.AudioSoundFile;

/** Rules of the song trim screen's decoder: gains, cuts, refused files. */
public class AudioSoundFileTest {

    /** Writes an MP3 made by ffmpeg from a lavfi source, e.g. "sine=frequency=440:duration=4". */
    public static File mp3(File file, String source) throws Exception {
        // The fixed 22050 Hz mono output is what makes the tests' 576 samples per frame and their
        // frame arithmetic hold.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source,
                "-ar", "22050", "-ac", "1", file.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return file;
    }

    public static double probeSeconds(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        // All of stdout is read before waitFor, so ffprobe cannot stall on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return Double.parseDouble(out);
    }

    @Test
    public void gainsFollowTheTonesLoudness() throws Exception {
        // 2 s of ffmpeg's sine (amplitude 1/8: RMS 32767/8/sqrt(2) = 2896), then 2 s at a tenth of it
        File file = mp3(File.createTempFile("tone", ".mp3"),
                "sine=frequency=440:duration=4,volume=enable='gte(t,2)':volume=0.1");
        AudioSoundFile sound = AudioSoundFile.create(file.getAbsolutePath(), null);
        assertNotNull(sound);
        assertEquals(22050, sound.sampleRate);
        assertEquals(576, sound.samplesPerFrame);
        // 22050 / 576 = 38 in integer division, so frame 38 sits about one second in, inside the
        // loud half, and frame 114 about three seconds in, inside the quiet half.
        int second = sound.sampleRate / sound.samplesPerFrame;
        // Four seconds should give 4 * 22050 / 576 ≈ 153.1 frames; up to four frames either way
        // are allowed.
        assertEquals(4.0 * sound.sampleRate / sound.samplesPerFrame, sound.numFrames, 4);
        assertEquals(2896, sound.frameGains[second], 2896 * 0.1);
        // 290 is a tenth of 2896, with a looser 15% tolerance.
        assertEquals(290, sound.frameGains[3 * second], 290 * 0.15);
    }

    @Test
    public void aCutIsAPlayableMp3OfTheGivenFrames() throws Exception {
        File file = mp3(File.createTempFile("tone", ".mp3"), "sine=frequency=660:duration=4");
        AudioSoundFile sound = AudioSoundFile.create(file.getAbsolutePath(), null);
        File cut = File.createTempFile("cut", ".mp3");
        // From the first frame: the encoder's Info frame (the whole file's totals) is left out.
        sound.saveSegment(cut, 0, 50);
        assertEquals(50, AudioSoundFile.create(cut.getAbsolutePath(), null).numFrames);
        // 50 frames of 576 samples at 22050 Hz last about 1.306 s.
        assertEquals(50 * 576 / 22050.0, probeSeconds(cut), 0.03);
        // A range past the end stops at the last frame.
        sound.saveSegment(cut, sound.numFrames - 20, 100);
        // The range starts 20 frames before the end and asks for 100, so only 20 remain.
        assertEquals(20, AudioSoundFile.create(cut.getAbsolutePath(), null).numFrames);
    }

    @Test
    public void filesItCannotReadAreRefused() throws Exception {
        File text = File.createTempFile("notes", ".mp3");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not audio at all".getBytes());
        }
        assertNull(AudioSoundFile.create(text.getAbsolutePath(), null));
        File wav = File.createTempFile("tone", ".wav");
        // The bytes are a valid MP3; only the name ends in .wav, and create still returns null.
        Files.copy(mp3(File.createTempFile("tone", ".mp3"), "sine=duration=1").toPath(), wav.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertNull(AudioSoundFile.create(wav.getAbsolutePath(), null));
    }

    @Test
    public void cancellingKeepsWhatWasDecoded() throws Exception {
        File file = mp3(File.createTempFile("tone", ".mp3"), "sine=duration=2");
        int[] calls = {0};
        // The listener agrees for nine calls and declines on the tenth, after which create still
        // returns a sound holding more than ten frames.
        AudioSoundFile sound = AudioSoundFile.create(file.getAbsolutePath(), d -> ++calls[0] < 10);
        assertNotNull(sound);
        assertEquals(10, calls[0]);
        assertTrue(sound.numFrames > 10);
    }
}
