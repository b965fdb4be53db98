/*
 * Encodes the form's image on its own thread, then stores the bytes back on the form.
 */
package unnamed;

class LoaderThread extends Thread
{

    LoaderThread(final MmsSendForm form)
    {
        this.form = form;
    }

    public void run()
    {

        final byte[] b = ImageEncoder.encode(MmsSendForm.getImage(form));
        MmsSendForm.setImageBytes(form,b);
    }

    private final MmsSendForm form;

}
