package core.util;

import com.miralor.ImageLoader;

/** The image loader used when no other is present. */
public class DefaultImageLoader implements ImageLoader {
}
