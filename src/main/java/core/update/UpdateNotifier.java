package core.update;

/** Shows update notifications. */
public class UpdateNotifier {

    /** What an update notification shows. */
    public static class NotificationBean {
    }
}
