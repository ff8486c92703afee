package cybemex.project.common.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A free-form JSON object inside a serializable bean (a member's store, its bound actions): the
 * keys and values as Gson reads them, kept in a map that can travel in an Intent.
 */
public class SerializableObject extends HashMap<String, Object> implements Serializable {
}
