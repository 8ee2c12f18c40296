package unnamed;

public final class FrameData {

    public FramePart[] frames;

    public FrameData(String string, FramePart[] parts) {
        frames = parts;
    }
}
