// Stand-in for the Pollfish survey SDK (not served): one survey's terms.
package com.pollfish.callback;

public final class SurveyInfo {

	private final Integer cpa;
	private final String surveyClass;
	private final Integer ir;
	private final Integer loi;

	public SurveyInfo(Integer cpa, String surveyClass, Integer ir, Integer loi) {
		this.cpa = cpa;
		this.surveyClass = surveyClass;
		this.ir = ir;
		this.loi = loi;
	}

	/** Cost per action. */
	public Integer getSurveyCPA() { return cpa; }
	/** Survey class. */
	public String getSurveyClass() { return surveyClass; }
	/** Incidence rate. */
	public Integer getSurveyIR() { return ir; }
	/** Length of interview, in minutes. */
	public Integer getSurveyLOI() { return loi; }
}
