package unnamed;

import java.util.ArrayList;

/** Stand-in for the Douyin open SDK's share request (not served): videos and a hashtag. */
public class ApiRequest {
    public ArrayList<String> videoPaths = new ArrayList<>();
    public String hashtag;
    public String state;
}
