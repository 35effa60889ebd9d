package zalsavel;

/**
 * Adds no methods of its own beyond ModelLoader.
 */
public interface DataModelLoader extends ModelLoader {
}
