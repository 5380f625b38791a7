package TorvoLor;

/** Page identifier: a file id and a page number within the file (page 0 is the header page). */
public class Pid {

    private int fileIde;
    private int pageNumber;

    public Pid(int fileIde, int pageNumber) {
	this.fileIde = fileIde;
	this.pageNumber = pageNumber;
    }

    public int getFileIde() {
	return fileIde;
    }

    public int getPageNumber() {
	return pageNumber;
    }

    public boolean equal(Pid p) {
	return p != null && fileIde == p.fileIde && pageNumber == p.pageNumber;
    }

    public String toString() {
	return "(" + fileIde + "," + pageNumber + ")";
    }
}
