package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One student's results in a session: the student and the result of each question.
 */
public class StudentReport {
    @Expose
    private StudentRegistration student;
    @Expose
    private List<ReportQuestion> questions;

    public StudentRegistration getStudent() {
        return student;
    }

    public void setStudent(StudentRegistration student) {
        this.student = student;
    }

    /**
     * Returns the stored list itself, null until set; the student and the questions are set
     * separately.
     */
    public List<ReportQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ReportQuestion> questions) {
        this.questions = questions;
    }
}
