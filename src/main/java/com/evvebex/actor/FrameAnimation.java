/*
 * Plays a list of texture regions as an actor, where an elapsed time in seconds picks the frame.
 * setFrames installs frames and rewinds; play, restart and setPlaying decide whether act advances
 * that time; draw turns the time into an index, reversed on request. At the end of a non-looping
 * run, act clamps the time, stops, optionally removes the actor and calls onComplete.
 */
package com.evvebex.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.callbacks.ParamCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame-by-frame animation. A new one shows its first frame and plays only when told; its size is
 * its first frame's. A non-looping run stops on its last frame, then leaves its parent when
 * autoRemove is set and calls onComplete.
 */
public class FrameAnimation extends Actor {
    private List<TextureRegion> frames = new ArrayList<TextureRegion>();
    private float frameDuration = 0.1f;
    private float time;
    private boolean looping, reversed, playing, autoRemove;
    private ParamCallback<FrameAnimation> onComplete;

    public void setFrames(List<TextureRegion> frames, float frameDuration) {
        this.frames = frames;
        this.frameDuration = frameDuration;
        // Rewinds so a new list starts at its first frame; whether it is playing is left
        // unchanged.
        time = 0;
        if (!frames.isEmpty()) {
            // An empty list keeps the old size, and act and draw then do nothing.
            setSize(frames.get(0).getRegionWidth(), frames.get(0).getRegionHeight());
        }
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public void setOnComplete(ParamCallback<FrameAnimation> onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * Resumes, or starts over when a run has ended.
     */
    public void play() {
        // A finished non-looping run leaves time equal to the total, which this test detects; a
        // paused run mid-way keeps its time and resumes there.
        if (time >= frameDuration * frames.size()) {
            time = 0;
        }
        playing = true;
    }

    public void restart() {
        time = 0;
        playing = true;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Returning on an empty list also avoids a zero total in the modulo below.
        if (!playing || frames.isEmpty()) {
            return;
        }
        float total = frameDuration * frames.size();
        time += delta;
        if (time >= total) {
            if (looping) {
                // The remainder keeps the overshoot: 10 frames of 0.1 s at time 1.05 wrap to about
                // 0.05, so looping does not drift.
                time %= total;
            } else {
                // Clamping to the total keeps draw on the last frame and lets play() recognise the
                // ended run.
                time = total;
                playing = false;
                if (autoRemove) {
                    // Removal comes before onComplete, so the callback sees the actor already off
                    // its parent.
                    remove();
                }
                if (onComplete != null) {
                    onComplete.call(this);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frames.isEmpty()) {
            return;
        }
        // Time 0.23 with 0.1 s frames gives index 2; at the ended time of a 5-frame run the
        // quotient is about 5 and the cap brings it back to 4.
        int index = Math.min((int) (time / frameDuration), frames.size() - 1);
        if (reversed) {
            // The index is mirrored rather than the time, so a reversed run starts on the last
            // frame and stops on the first.
            index = frames.size() - 1 - index;
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(frames.get(index), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
