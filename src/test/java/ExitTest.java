import org.junit.Test;

/** Job 12: Exit in the main menu ends the MIDlet in the host. */
public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start();
		Phone.pick("Выход", "OK");
		Phone.awaitEnd();
	}
}
