/*
 * Runs the analysis for all requirements carrying one id tag. A requirements file supplies the
 * ids, and a commit log is scanned to count each requirement's changes, touched classes and
 * co-changing requirements. writeFile then computes and records each internal probability. The
 * pair queries look up the source and target by id and delegate to Requirements, so they need
 * writeFile to have run first. Lookups scan the whole list and keep the last match, and an unknown
 * id leaves the 0.0 default in place.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class RequirementsList {
	ArrayList<Requirements> rList;
	/**
	 * Number of commit blocks seen by the last log scan, used as the divisor for every internal
	 * probability.
	 */
	int total_commits;
	/**
	 * Substring that marks a requirement id in a commit log line.
	 */
	String code;
	
	public RequirementsList(String codeTag) {
		rList = new ArrayList<>();
		code = codeTag;
	}
	
	public int size() {
		return rList.size();
	}
	
	public Requirements get(int i) {
		return rList.get(i);
	}
	
	/**
	 * The first ;-separated field of each line becomes an id, and duplicates are kept as separate
	 * entries. Only requirements loaded here are updated by the log scan.
	 */
	public void populateRequirements(String fname) {
		String line;
		try (BufferedReader br = new BufferedReader(new FileReader(fname))) {
			while ((line = br.readLine()) != null) {
			    String[] temp = line.split(";");
			    Requirements req = new Requirements(temp[0]);
			    rList.add(req);
			}
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * The log text is split on the word commit. The part before the first occurrence is skipped,
	 * and every later part counts as one commit even if it names no requirement.
	 */
	public void calculateClassDependencies(String fname) throws IOException {
		total_commits = 0;
		try {
			FileInputStream fisTargetFile = new FileInputStream(new File(fname));
			String complete_file = IOUtils.toString(fisTargetFile, "UTF-8");
			fisTargetFile.close();
			String[] commit_str = complete_file.split("commit");
			for(int i=1; i<commit_str.length; i++) {
				total_commits++;
				ArrayList<String> curr_req = new ArrayList<>();
				ArrayList<String> curr_classes = new ArrayList<>();
				String[] lines = commit_str[i].split("\n");
				for(int j=0;j<lines.length; j++) {
					if(lines[j].contains(code)) {
						// Tokens containing the tag lose the :, (, ) and , characters, so an id
						// written as (ID), or ID: still equals the loaded id.
						String[] tokens = lines[j].split(" ");
						for(int k=0;k<tokens.length;k++) {
							if(tokens[k].contains(code)) {
								//Populate curr_req
								String creq = tokens[k];
								creq = creq.replace(":", "").replace("(", "").replace(")", "").replace(",", "").trim();
								curr_req.add(creq);
							}
						}
					}
					// Any line ending in .java is taken whole as a changed class path.
					if(lines[j].endsWith(".java")) {
						//Populate curr_classes
						curr_classes.add(lines[j]);
					}
				}
				
				// An id listed twice in one commit is processed twice, so its count rises twice;
				// ids that were not loaded are skipped.
				for(int j=0;j<curr_req.size();j++)
				{
					//update the rList for the respective requirement
					String creq = curr_req.get(j);
					for(int k=0; k<rList.size(); k++) {
						if(rList.get(k).isCurrent(creq)) {
							rList.get(k).increaseFrequency();
							rList.get(k).addClasses(curr_classes);
							break;
						}
					}
					
				}
				
				// Co-change is recorded both ways: for ids A and B in one commit, A gains B and B
				// gains A.
				if(curr_req.size()>1)
				for(int j=0;j<curr_req.size();j++)
				{
					//update the rList for the respective requirement
					String creq = curr_req.get(j);
					for(int k=0; k<rList.size(); k++) {
						if(rList.get(k).isCurrent(creq)) {
							for(int m=0;m<curr_req.size();m++)
								if(!curr_req.get(m).equals(creq))
									rList.get(k).addCoChange(curr_req.get(m));
							break;
						}
					}
					
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void writeFile() {
		try {
			// The output goes to output.csv in the working directory, and an existing file there
			// is truncated.
			PrintWriter writer = new PrintWriter("output.csv", "UTF-8");
			for(int i=0;i<rList.size();i++) {
				// updateInternal runs before each row is printed, so the internal probability in
				// the row is set rather than null.
				rList.get(i).updateInternal(total_commits);
				rList.get(i).writeFile(writer);
			}

			writer.close();
		}
		catch(IOException e) {
			// The summary could not be written; the internal probabilities are still needed by
			// the pair reports.
			System.out.println(e.getMessage());
			for(int i=0;i<rList.size();i++)
				rList.get(i).updateInternal(total_commits);
		}
		
	}

	/**
	 * Returns null for a known id whose probability has not yet been computed.
	 */
	public Double getInternalProbability(String toRequirement) {
		Double internal = 0.0;
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(toRequirement)) {
				internal = rList.get(k).getInternal();
			}
		}
		return internal;
	}

	/**
	 * Multiplies the target's co-change value for the source by the source's internal probability;
	 * if the source is missing, the result is 0.0.
	 */
	public Double getCoChangeProbability(String fromRequirement, String toRequirement) {
		Double cochange = 0.0;
		Double internal =0.0;
		Double rem = 0.0;
		
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(fromRequirement)) {
				internal = rList.get(k).getInternal();
			}
		}
		
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(toRequirement)) {
				rem = rList.get(k).getCoChange(fromRequirement);
			}
		}
		
		cochange = internal*rem;
		return cochange;
	}

	/**
	 * The nested lookup fetches the source object itself so the target can compare its class list
	 * against the source's.
	 */
	public Double getOverlappingContractsProbability(String fromRequirement, String toRequirement) {
		Double c_overlap = 0.0;
		Double internal = 0.0;
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(fromRequirement)) {
				internal = rList.get(k).getInternal();
			}
		}
		
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(toRequirement)) {
				for(int m=0;m<rList.size();m++)
				{
					if(rList.get(m).isCurrent(fromRequirement)) {
						Requirements fReq = rList.get(m);
						c_overlap = rList.get(k).getOverlappingContractsProbability(fReq, internal);
					}
				}
			}
		}
		return c_overlap;
	}

	/**
	 * Uses the same lookup as the overlap query. fname is reread for every class pair, so the cost
	 * grows with both class lists times the file length.
	 */
	public Double getDirectRippleEffects(String fromRequirement, String toRequirement, String fname) {
		Double ripple_direct = 0.0;
		Double internal=0.0;
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(fromRequirement)) {
				internal = rList.get(k).getInternal();
			}
		}
		
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(toRequirement)) {
				for(int m=0;m<rList.size();m++)
				{
					if(rList.get(m).isCurrent(fromRequirement)) {
						Requirements fReq = rList.get(m);
						ripple_direct = rList.get(k).getDirectRippleEffects(fReq, fname, internal);
					}
				}
			}
		}
		return ripple_direct;
	}

	/**
	 * A class pair with a direct line counts only in the direct result and one without counts only
	 * here, so the two ripple results cover separate pairs.
	 */
	public Double getIndirectRippleEffects(String fromRequirement, String toRequirement, String fname) {
		Double ripple_indirect = 0.0;
		Double internal = 0.0;
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(fromRequirement)) {
				internal = rList.get(k).getInternal();
			}
		}
		
		for(int k=0; k<rList.size();k++)
		{
			if(rList.get(k).isCurrent(toRequirement)) {
				for(int m=0;m<rList.size();m++)
				{
					if(rList.get(m).isCurrent(fromRequirement)) {
						Requirements fReq = rList.get(m);
						ripple_indirect = rList.get(k).getIndirectRippleEffects(fReq, fname, internal);
					}
				}
			}
		}
		return ripple_indirect;
	}
}
