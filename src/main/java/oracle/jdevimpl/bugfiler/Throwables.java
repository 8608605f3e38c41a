package oracle.jdevimpl.bugfiler;

/**
 * A class that performs static operations on {@link Throwable} instances.
 */
final class Throwables
{
  private Throwables()
  {
  }

  /**
   * Returns a detailed message for the supplied exception.
   * <p>
   * The message is formed by traversing the cause chain for the exception
   * and concatenating all of their messages, separated by ": ".
   *
   * @return a detailed message for the exception, not null.
   */
  public static String detailedMessage(Throwable t)
  {
    StringBuilder message = new StringBuilder();

    Throwable current = t;
    // A null message is appended as "null". For example, "a" caused by "b" gives "a: b".
    message.append(current.getMessage());

    for (current = current.getCause(); current != null; current = current.getCause())
    {
      message.append(": ");

      message.append(current.getMessage());
    }

    return message.toString();
  }
}
