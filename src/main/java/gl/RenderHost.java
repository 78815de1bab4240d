package gl;

/** A view that renders a pipeline on its own thread. */
public interface RenderHost {
}
