/*
 * Checks that the graph model's XML survives a round trip. A ladder file that is loaded and then
 * saved must give exactly the source text, and the links rebuilt on load must point to the right
 * nodes. A worksheet whose link names a local id that no node has must be refused with a
 * GebException naming that id.
 */
package com.garrezo.graphmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ladder.Block;
import com.garrezo.graphmodel.ladder.Link;
import com.garrezo.graphmodel.ladder.Pou;

class ModelUtilsTest
{
	@TempDir
	Path dir;

	/**
	 * graphproject/rungs.ld holds every kind of item the file keeps: interface, rails, contacts
	 * (one negated), coils (set, reset), a TON block with instance name and comment, an
	 * expression, pin positions, links with and without bendpoints.
	 */
	@Test
	void ladderPouIsSavedAndLoadedBackEqual() throws Exception
	{
		URL url = getClass().getResource("graphproject/rungs.ld");
		Pou pou = ModelUtils.loadPouFromXmlFilePlain(url, true);
		File saved = dir.resolve("rungs.ld").toFile();
		// Saving to a temp file leaves the resource untouched. Comparing the two texts shows that
		// the writer emits exactly what the reader accepted.
		ModelUtils.save(pou, URI.createFileURI(saved.getPath()));

		assertEquals(Files.readString(Path.of(url.toURI())), Files.readString(saved.toPath()));
		Block ton = (Block)ModelUtils.getGnodeFromLocalId(pou, 122);
		// Input 1 of the TON is its PT pin, fed from node 121 over a link with two bendpoints.
		Link pt = ton.getConnsIn().get(1).getLinks().get(0);
		assertEquals(121, pt.getSrc().getGnode().getLocalId());
		assertEquals(ton, pt.getTarget().getGnode());
		assertEquals(2, pt.getBendpoints().size());
	}

	@Test
	void linkToAMissingNodeIsRefused() throws Exception
	{
		Path bad = dir.resolve("bad.ld");
		// A minimal FBD POU with one VarRef whose input link names src 105; no node has that id,
		// so loading must fail.
		Files.writeString(bad, "<pou name='P' lang='FBD' type='PROGRAM'><worksheet>"
				+ "<VarRef localId='100' name='v'><in name='' y='0' negated='false' edge=''>"
				+ "<link id='1' src='105' out='0'/></in></VarRef></worksheet></pou>");
		GebException e = assertThrows(GebException.class, () -> ModelUtils.loadPouFromXmlFilePlain(bad.toUri().toURL(), true));
		assertTrue(e.getMessage().contains("no source 105"));
	}
}
