package model;

/**
 * A triangle mesh: x, y, z for each corner, three corners a triangle, with a normal for each
 * corner in the same order, so it can be drawn lit.
 */
public class Model {
    private float[] vertices;
    private float[] normals;

    public Model(float[] vertices, float[] normals) {
        this.vertices = vertices;
        this.normals = normals;
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getNormals() {
        return normals;
    }
}
