/*
 * Declares a Glide model loader type that adds no members of its own.
 */
package zalsavel;

import com.bumptech.glide.load.model.ModelLoader;

public interface DataModelLoader extends ModelLoader {
}
