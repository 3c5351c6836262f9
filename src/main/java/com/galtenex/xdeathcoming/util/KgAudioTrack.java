/*
 * Drives up to 16 streaming PCM AudioTrack slots for native code, indexed 0 to 15, with tracks
 * held in a map keyed by the index as a decimal string. JCreateTrack builds a track and, the first
 * time a slot is used, starts a WriterThread for it. Native code then polls JReadyDataImmediately
 * and, when a slot is free, hands a chunk to JFillTrackData, which copies it into the slot's fixed
 * buffer and wakes the writer. The writer performs the blocking AudioTrack.write and marks the
 * slot free again, so the caller does not block on audio output.
 */
package com.galtenex.xdeathcoming.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.annotation.Keep;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class KgAudioTrack {
    
    public static Map<String, AudioTrack> tracks = new HashMap<String, AudioTrack>();
    public static int[] pausePositions = new int[16];
    /**
     * One 32 KB buffer per slot; JFillTrackData truncates larger chunks to this size.
     */
    public static byte[][] buffers = new byte[16][32 * 1024];
    public static int[] bufferLengths = new int[16];
    public static byte[] trackStates = new byte[16]; // 0 - initialized(can write), 1 - writing, 2 - null
    static {
        for(int i=0; i<16; ++i) {
            // Every slot starts at 2, which tells JCreateTrack that no writer thread exists yet.
            trackStates[i] = 2;
        }
    }
    
    public static WriterThread[] writerThreads = new WriterThread[16];
    
    static class WriterThread extends Thread {
        
        public int trackIndex;
        
        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }
        
        @Override
        public void run() {
            
            for(;;) {
            
                // The writer sleeps until JFillTrackData sets state 1 and notifies it while
                // holding this thread's monitor; the state is checked again under that monitor so
                // a fill that came after the first check is not missed.
                if (trackStates[trackIndex] != 1) {
                    try {
                        synchronized(this) {
                            if (trackStates[trackIndex] != 1) wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            
            // A missing track, for instance after JReleaseTrack, skips the write but still frees
            // the slot.
            AudioTrack track = tracks.get(trackIndex + "");
            if (track != null) {
                track.write(buffers[trackIndex], 0,
                                      bufferLengths[trackIndex]);
            }
            // Resetting to 0 lets JReadyDataImmediately report the slot ready for the next chunk.
            trackStates[trackIndex] = 0;
            }
        }
    }
    
    @Keep
    public static boolean JCreateTrack(int index, int ch, int samplesPerSec, int bits, long bufferSize) {

        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        // Only 1 or 2 channels and 8 or 16 bits are accepted; anything else returns false before
        // any track is made.
        if (ch == 1) channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        else if (ch == 2) channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        else {
            Log.d("kg", "error ch value");               
            return false;
        }
        
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        if (bits == 16) audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        else if (bits == 8) audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        else {
            Log.d("kg", "error bits value");   
            return false;
        }
        
        // get buffer size
        long minBufferSize = AudioTrack.getMinBufferSize(
            samplesPerSec, channelConfig, audioFormat);
        // The requested size is raised to the platform minimum for this format when smaller.
        if (bufferSize < minBufferSize) bufferSize = minBufferSize;
        
        AudioTrack track = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            samplesPerSec, 
            channelConfig, 
            audioFormat, 
            (int)bufferSize, 
            AudioTrack.MODE_STREAM
            );
        // A track that failed to initialise is released and reported as false, leaving the slot's
        // map entry and state unchanged.
        if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            track.release();
            return false;
        }
      
        track.flush();
        
        tracks.put(index + "", track);
        
        // Only the first successful creation of an index starts a thread; that thread loops for
        // good and serves later creates of the same index, since nothing in this class sets the
        // state back to 2.
        if (trackStates[index] == 2) {
            writerThreads[index] = new WriterThread();
            writerThreads[index].setTrackIndex(index);
            writerThreads[index].start();
        }
        
        trackStates[index] = 0;
        return true;
    }
           
    
    @Keep
    public static boolean JReadyDataImmediately(int index) {
        return trackStates[index] == 0;
    }
    
    @Keep
    public static void JFillTrackData(int index, byte[] buffer) {
        // For example a 40000-byte chunk is cut to 32768 bytes, and the writer plays only
        // bufferLengths[index] bytes.
        bufferLengths[index] = buffer.length;
        if (bufferLengths[index] > 32 * 1024) {
            bufferLengths[index] = 32 * 1024;
        }
        System.arraycopy(buffer, 0, buffers[index], 0, bufferLengths[index]);
        
        // Requires a successful JCreateTrack for this index first, since its writer thread is both
        // the lock and the one notified; setting the state under that lock keeps the writer's own
        // check and wait from missing the signal.
        synchronized (writerThreads[index]) {
        trackStates[index] = 1;
        writerThreads[index].notify();
        }
    }
    
    @Keep
    public static void JPlayTrack(int index) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            track.play();
        }
    }
    
    @Keep
    public static void JStopTrack(int index) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.stop();
            }
        }
    }
    
    @Keep
    public static long JGetTrackPos(int index) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            return track.getPlaybackHeadPosition();
        }
        return 0;
    }
    
    @Keep
    public static void JSetTrackVolume(int index, float left, float right) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            // Each channel is clamped into the range AudioTrack reports as its minimum and maximum
            // volume.
            if (left > AudioTrack.getMaxVolume()) left = AudioTrack.getMaxVolume();
            if (left < AudioTrack.getMinVolume()) left = AudioTrack.getMinVolume();
            
            if (right > AudioTrack.getMaxVolume()) right = AudioTrack.getMaxVolume();
            if (right < AudioTrack.getMinVolume()) right = AudioTrack.getMinVolume();
            
            track.setStereoVolume(left, right);
        }
    }
    
    @Keep
    public static void JPauseTrack(int index) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            // The playback position at pause time is kept per slot in pausePositions.
            pausePositions[index] = track.getPlaybackHeadPosition();
            track.pause();
        }
    }
    
    @Keep
    public static void JReleaseTrack(int index) {
        AudioTrack track = tracks.get(index + "");
        if (track != null) {
            track.release();
            // Release drops the map entry but leaves the slot's writer thread and state, so the
            // index can be created again later.
            tracks.remove(index + "");
        }
    }
}
