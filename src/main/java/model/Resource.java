package model;

/**
 * A resource to preview: a texture, or a model when it holds one.
 */
public class Resource {
    private Model model = null;

    /** Null makes a texture resource. */
    public Resource(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }
}
