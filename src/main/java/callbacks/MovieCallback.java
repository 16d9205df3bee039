package callbacks;

/**
 * What MovieLoader reports a category's movies to (implemented by loaders.MovieLoadCallback).
 */
public interface MovieCallback {
}
