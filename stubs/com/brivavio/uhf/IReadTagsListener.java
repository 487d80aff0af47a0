// Stand-in for the BRIVAVIO integrated UHF service's tag listener.
package com.brivavio.uhf;

import java.util.List;

public interface IReadTagsListener {
    void tagsRead(List<EPC> tags);
}
